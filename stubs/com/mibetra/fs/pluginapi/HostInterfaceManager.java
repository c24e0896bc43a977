// Stand-in for the host app's part: the interfaces the host hands to the plug-in.
package com.mibetra.fs.pluginapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mibetra.fs.pluginapi.avcall.AVContext;

import java.util.ArrayList;
import java.util.List;

public class HostInterfaceManager {

    public static class HostInterface {
        private Application app;

        public Context getApp() {
            return app;
        }

        public boolean isDebug() {
            return false;
        }

        public boolean isUseSdcardBundle() {
            return false;
        }

        public boolean changeBundleSource() {
            return false;
        }

        public void debugWeex(Activity activity) {
        }

        public int getAVVideoBgResId() {
            return 0;
        }
    }

    /** The host's call notification; the shown intents are kept so the host side can read them. */
    public static class AVNotification {
        public final List<Intent> shown = new ArrayList<>();

        public void showNotification(Context context, Intent intent) {
            shown.add(intent);
        }

        public void removeNotification(Context context) {
            shown.clear();
        }

        public boolean isShowAVNotification() {
            return !shown.isEmpty();
        }
    }

    private static final HostInterface hostInterface = new HostInterface();
    private static final AVContext avContext = new AVContext();
    private static final AVNotification avNotification = new AVNotification();
    private static final ISizeControl sizeControl = new ISizeControl() {
    };

    /** Host side: the application the plug-in runs in. */
    public static void setApp(Application app) {
        hostInterface.app = app;
        // the host app's process has the image loader set up before any plug-in screen shows
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(app));
    }

    public static HostInterface getHostInterface() {
        return hostInterface;
    }

    public static AVContext getAVContext() {
        return avContext;
    }

    public static AVNotification getAVNotification() {
        return avNotification;
    }

    public static ISizeControl getSizeControl() {
        return sizeControl;
    }
}
