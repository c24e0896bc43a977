/*
 * Checks an app-op permission for the host app's package and opens a fixed security-settings
 * activity for that package. hasOverlayPermission returns true below API 19 and otherwise
 * delegates to checkAppOp. checkAppOp calls the hidden AppOpsManager.checkOp through reflection.
 * Both methods take the package name from HostInterfaceManager's host app, not from the Context
 * passed in.
 */
package com.sybefen.plugin.avcall.common.view.window.rom;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

import java.lang.reflect.Method;

public class MeizuUtils {


    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Op code 24 is passed on unchanged. A reflection failure inside checkAppOp also
            // yields false, so callers cannot tell a denied op from a failed lookup.
            return checkAppOp(context, 24);
        } else {
            return true;
        }
    }

    public static void openAppSecuritySettings(Context context) {
        Intent intent = new Intent(
                "com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe",
                "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", HostInterfaceManager.getHostInterface().getApp().getPackageName());
        // NEW_TASK lets a non-Activity context start the activity. startActivity throws if no
        // activity matches the explicit component.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(
                    Context.APP_OPS_SERVICE);
            try {
                // checkOp is hidden, so it is called through reflection
                Method m = AppOpsManager.class.getDeclaredMethod(
                        "checkOp", int.class, int.class, String.class);
                int result = (int) m.invoke(manager, op, Binder.getCallingUid(),
                        HostInterfaceManager.getHostInterface().getApp().getPackageName());
                // MODE_ALLOWED is the only result counted as granted; every other mode returns
                // false.
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                AVLogUtils.logWithCallInfo("MeizuUtils", Log.getStackTraceString(e));
            }
        } else {
            AVLogUtils.logWithCallInfo("MeizuUtils","Below API 19 cannot invoke!");
        }
        return false;
    }
}
