/*
 * Stand-in for the GDT action-report SDK: nothing is sent; each report is logged under the tag
 * "GDTAction" with the stored user id.
 */
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static String userId;

    public static void setUserUniqueId(String id) {
        userId = id;
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.i("GDTAction", "logAction " + actionType + (actionParam == null ? "" : " " + actionParam) + " userId=" + userId);
    }
}
