/*
 * Asks PermissionExecuter whether the given context holds CAMERA, and returns that answer
 * unchanged as the plug-in's camera check.
 */
package com.sybefen.plugin.avcall.common.utils.permission;

import android.Manifest;
import android.content.Context;

import com.sybefen.fscommon_res.permission.PermissionExecuter;

/**
 * Whether the plug-in may use the camera.
 */
public class CameraPermissionCheckUtils {

    public static boolean hasCameraPermission(Context context) {
        return PermissionExecuter.hasPermission(context, Manifest.permission.CAMERA);
    }
}
