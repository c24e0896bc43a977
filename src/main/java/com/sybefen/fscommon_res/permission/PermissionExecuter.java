/*
 * Requests runtime permissions through the shared PermissionsManager from an Activity or a support
 * Fragment. It runs a GrantedExecuter only when every requested permission comes back granted.
 * When permissions are denied and showDialog is set, it shows a PermissionDialog. The dialog is
 * built lazily and kept for later denials, and new requests are dropped while it is on screen.
 * Static helpers forward permission checks and the system's grant results to that same manager.
 */
package com.sybefen.fscommon_res.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.mibetra.fs.common_utils.permission.GrantedExecuter;
import com.mibetra.fs.common_utils.permission.PermissionsManager;
import com.mibetra.fs.common_utils.permission.PermissionsResultAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @用途 用于检测权限并且处理执行
 */
public class PermissionExecuter {
    /**
     * Written only when a grant callback carries exactly one permission; the key is that
     * permission's name.
     */
    private Map<String, Boolean> permissionGranted = new HashMap<>();
    private PermissionDialog permissionDialog;

    public void requestPermissions(Activity activity, final String[] permissions
            , final boolean showDialog, final boolean showAgain, final GrantedExecuter executer) {
        // The cast to Object selects the general overload below; without it this call would
        // resolve to itself and recurse.
        requestPermissions((Object) activity, permissions, showDialog, showAgain, executer);
    }

    /**
     * 提起权限申请
     * @param object Activity 或 Fragment
     * @param permissions 权限列表
     * @param showDialog 是否在权限被拒绝时提示对话框
     * @param showAgain 是否带有再次不提示
     * @param executer 授权后执行的业务
     */
    public void requestPermissions(Object object, final String[] permissions
            , final boolean showDialog, final boolean showAgain, final GrantedExecuter executer) {
        final Activity act;
        final Fragment frag;
        // Only an Activity or a support Fragment is accepted; any other object, or null, fails
        // both checks and returns without a request or callback.
        if (object instanceof Activity) {
            act = (Activity) object;
            frag = null;
        } else if (object instanceof Fragment) {
            frag = (Fragment) object;
            act = null;
        } else {
            return;
        }
        // While the denial dialog is visible, a new request is dropped silently, so neither
        // callback runs for it.
        if(permissionDialog != null && permissionDialog.isDialogShowing()) {
            return;
        }
        PermissionsResultAction resultAction = new PermissionsResultAction() {
            @Override
            public void onGranted(List<String> permission) {
                // A partial grant does nothing: asking for {A, B} and getting [A] makes
                // containsAll false, so the executer is skipped.
                if(executer != null && permission.containsAll(Arrays.asList(permissions))){
                    executer.exe();
                    // Only a single-permission grant is recorded, keyed by that one name.
                    if( permission.size() == 1){
                        permissionGranted.put(permission.get(0), true);
                    }
                }
            }

            @Override
            public void onDenied(List<String> permission) {
                if(showDialog) {
                    // For a Fragment the dialog is attached to its host activity, because act is
                    // null on that path.
                    showDeniedDialog(act != null ? act : frag.getActivity(), permission, showAgain);
                }
            }
        };
        if(act != null) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(act, permissions, resultAction);
        } else if (frag != null){
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(frag, permissions, resultAction);
        }
    }

    /**
     * 显示权限被拒绝的提示框
     * @param act
     * @param permissions
     * @param showAgain
     */
    public void showDeniedDialog(Activity act, List<String> permissions, boolean showAgain){
        // The dialog is built with the first activity passed in and reused afterwards, even if a
        // later call passes a different activity.
        if(permissionDialog == null) {
            permissionDialog = new PermissionDialog(act);
        }
        permissionDialog.showPermissionDialog(permissions, showAgain);
    }

    /**
     * 权限是否被允许
     */
    public static boolean hasPermission(Context context, String permission){
        return PermissionsManager.getInstance().hasPermission(context, permission);
    }

    /**
     * 权限是否全部被允许
     */
    public static boolean hasAllPermissions(Context context, String[] permissions){
        return PermissionsManager.getInstance().hasAllPermissions(context, permissions);
    }

    /**
     * 将权限通知注册的监听对象
     * @param permissions
     * @param grantResults
     */
    public static void notifyPermissionsChange(String[] permissions, int[] grantResults){
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
