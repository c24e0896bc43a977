package com.sybefen.plugin.avcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.avcall.IAVCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host app's part in the start: Android creates the plug-in's application from the manifest, the host
 * grants the permissions the user would, opens the screen its arguments name and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class HostRun {

    static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.SYSTEM_ALERT_WINDOW"};

    Application app;
    List<String> args;

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("host.args", "");
        args = Arrays.asList(joined.isEmpty() ? new String[]{"app"} : joined.split("\u0001"));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        String png = null;
        int at = args.indexOf("--png");
        if (at >= 0) {
            png = args.get(at + 1);
            args = args.subList(0, at);
        }
        Activity shown = null;
        switch (args.get(0)) {
            case "app": {
                IAVCallManager manager = HostInterfaceManager.getAVContext().getAVCallManager();
                System.out.println("application: " + app.getClass().getName() + ", version " + App.versionName
                        + " (" + App.versionCode + ")");
                System.out.println("isInCall: " + manager.isInCall());
                System.out.println("getRoomId: " + manager.getRoomId());
                if (args.size() >= 3) {
                    System.out.println("createIdentifier(" + args.get(1) + ", " + args.get(2) + "): "
                            + manager.createIdentifier(args.get(1), Integer.parseInt(args.get(2))));
                }
                break;
            }
            // start commands of the call screens (1:1, incoming, records)
            // start commands of the multi-party screens
            // start command of the library example
            // start command of the Weex page
            default:
                throw new IllegalArgumentException("unknown command " + args.get(0));
        }
        if (shown != null) {
            print(shown);
            if (png != null) {
                writePng(shown, png);
            }
        }
    }

    /** Opens an activity as the host app does and lets it run for a while. */
    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        runFor(1500);
        return controller.get();
    }

    /** Lets the main looper and the stand-ins' worker threads run for about this many milliseconds. */
    static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible texts and buttons of the activity's window. */
    static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean button = view instanceof Button || view.isClickable();
            System.out.println(indent + (button ? "[" + ((TextView) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)")
                    : ((TextView) view).getText()));
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** Draws the window into a PNG; optional, since native graphics may be missing on some machines. */
    static void writePng(Activity activity, String path) {
        try {
            View root = activity.getWindow().getDecorView();
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + path);
        } catch (Throwable e) {
            System.out.println("png not written: " + e);
        }
    }
}
