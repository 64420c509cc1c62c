/*
 * Provides a static trackEvent call that takes category, action and label.
 */
package com.brinovan.cup.health.ningxia.utils;

public class TrackingUtils {

  public static void trackEvent(String category, String action, String label) {
  }

}
