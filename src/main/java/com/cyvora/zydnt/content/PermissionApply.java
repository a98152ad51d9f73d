/*
 * Keeps in one constant array the runtime permissions the ad SDKs ask for, so every request for
 * them passes the same set of Manifest permission names.
 */
package com.cyvora.zydnt.content;

import android.Manifest;

public class PermissionApply {
    /**
     * 广告SDK所需权限：电话状态、位置、外部存储
     */
    public static final String[] ANDROID_PERMISSION_GROUP_SDK = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
