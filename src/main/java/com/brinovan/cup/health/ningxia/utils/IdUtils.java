/*
 * Builds ids by appending the current time in milliseconds to a given id, or uses the milliseconds
 * alone when the id is null.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;

public class IdUtils {

    public static void init(Context context) {
    }

    private static String appendTimestamp(String id) {
        if (id == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return id + System.currentTimeMillis();
        }
    }
}
