/*
 * Thin wrappers over android.util.Log that tag each line with the given class's simple name; e
 * also passes the throwable, so its stack trace is logged.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.util.Log;

public class GameLog {

    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void e(Class<?> cls, Throwable e) {
        Log.e(cls.getSimpleName(), e.getMessage(), e);
    }
}
