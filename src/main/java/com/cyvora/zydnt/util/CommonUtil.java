/*
 * Writes a boolean flag into the shared system preferences file through the static
 * MainActivity.activity, so that activity must have been created before any call.
 */
package com.cyvora.zydnt.util;

import android.content.Context;

import com.qq.e.union.demo.MainActivity;

public class CommonUtil {
    /**
     * 系统标志保存在同一个 SharedPreferences 文件里
     */
    public static final String SYS_PREFS = "sys_bool_map";

    public static void addSysBoolMap(String key, boolean value) {
        // apply writes to disk in the background, but a read in this process sees the new value at
        // once.
        MainActivity.activity.getSharedPreferences(SYS_PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
