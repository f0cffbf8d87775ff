/*
 * Debug logging where a null msg is written as the text null.
 */
package com.briterex.hanju.tools;

import android.util.Log;

/**
 * Debug logging.
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
