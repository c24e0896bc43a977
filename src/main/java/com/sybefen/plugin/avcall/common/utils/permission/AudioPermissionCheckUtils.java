/*
 * Asks PermissionExecuter whether the given context holds RECORD_AUDIO, and returns that answer
 * unchanged as the plug-in's microphone check.
 */
package com.sybefen.plugin.avcall.common.utils.permission;

import android.Manifest;
import android.content.Context;

import com.sybefen.fscommon_res.permission.PermissionExecuter;

/**
 * Whether the plug-in may record from the microphone.
 */
public class AudioPermissionCheckUtils {

    public static boolean hasAudioPermission(Context context) {
        return PermissionExecuter.hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }
}
