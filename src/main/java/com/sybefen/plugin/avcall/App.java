/*
 * Application delegate for the call plugin that, in onCreate, records the host app's version,
 * keeps the Application as a static context, and connects call-related singletons to the host. The
 * steps in onCreate run in this order: superclass setup, initPkg reading the version from the host
 * context, storing sContextApp, registering FSAVCallManager on the host AV context, initialising
 * the headset and phone monitors with the stored context, and handing size control to
 * SizeController. The statics are written only in onCreate, so until it runs getInstance returns
 * null and versionName and versionCode hold their defaults of null and 0.
 */
package com.sybefen.plugin.avcall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.sizectrlviews.SizeController;
import com.sybefen.fscommon.base.FSApplicationLike;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.headset.FSHeadsetMonitor;
import com.sybefen.plugin.avcall.common.utils.phone.FSPhoneMonitor;
import com.sybefen.plugin.avcall.logic.FSAVCallManager;

public class App extends FSApplicationLike {

    private static Context sContextApp = null;
    private final String TAG = getClass().getSimpleName();
    public static String versionName;
    public static int versionCode;

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static Context getInstance() {
        return sContextApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPkg();
        // Assigned before the two monitor init calls below, which receive this value as their
        // Context argument.
        sContextApp = getApplication();
        AVLogUtils.logWarning(TAG, "sContextApp = " + sContextApp);
        HostInterfaceManager.getAVContext().setAVCallManager(FSAVCallManager.getInstance());
        FSHeadsetMonitor.getInstance().init(sContextApp);
        FSPhoneMonitor.getInstance().init(sContextApp);
        SizeController.setControl(HostInterfaceManager.getSizeControl());
    }

    void initPkg() {
        // Package name and PackageManager come from the host interface's app Context, so the
        // version read here is for that Context's package.
        Context context = HostInterfaceManager.getHostInterface().getApp();
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // getPackageInfo(packageName, 0); 0 表示 packageInfo 不包含任何信息如 Activities、receiver、service 、provider 等
            info = packageManager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AVLogUtils.logWithCallInfo(TAG, Log.getStackTraceString(e));
            // On lookup failure, null and Integer.MIN_VALUE are stored so callers can tell that no
            // version was read.
            versionName = null;
            versionCode = Integer.MIN_VALUE;
        }

    }

}
