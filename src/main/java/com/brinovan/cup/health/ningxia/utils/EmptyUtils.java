/*
 * Declares a utility class with no members.
 */
package com.brinovan.cup.health.ningxia.utils;

public class EmptyUtils {
}
