/*
 * Each call to showPermissionDialog looks up a readable label for every permission, lists the
 * labels one per line in the message, and shows a new alert. The alert's positive button opens the
 * app's details page in system settings. The neverAgain flag lives only in this object, so the
 * silence lasts only as long as the instance does. isDialogShowing reports on the most recent
 * alert.
 */
package com.sybefen.fscommon_res.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Tells the user which permissions were refused and leads to the app's settings page. With
 * showAgain it also offers "不再提示", after which it stays silent.
 */
public class PermissionDialog {
    private final Activity activity;
    private AlertDialog dialog;
    private boolean neverAgain = false;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showPermissionDialog(List<String> permissions, boolean showAgain) {
        // A finishing activity is skipped, so no dialog is attached to a screen that is going
        // away.
        if (neverAgain || activity.isFinishing()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        PackageManager pm = activity.getPackageManager();
        for (String permission : permissions) {
            CharSequence label;
            try {
                // A name the platform does not know falls back to the raw permission string
                // instead of failing the whole list.
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                label = permission;
            }
            // Each label starts a new line, so two permissions add two lines after the prompt; an
            // empty list leaves only the prompt.
            names.append("\n").append(label);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("权限被拒绝")
                .setMessage("以下权限未开启，请到设置中开启：" + names)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null);
        if (showAgain) {
            builder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    neverAgain = true;
                }
            });
        }
        // Replaces any earlier reference, so only the latest alert is tracked.
        dialog = builder.show();
    }
}
