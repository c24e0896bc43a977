/*
 * The view is built once from the application context and reused. showFloatWindow attaches it to
 * the window manager and starts tick, which rewrites the text from startTime and repeats every
 * second while shown is true. removeFloatWindow, also reached through dismissFloatWindow and a
 * tap, cancels tick and detaches the view, so show and remove can alternate. tick runs on a
 * main-looper handler. The permission methods check for, or ask the user for, the right to draw
 * over other apps.
 */
package com.sybefen.plugin.avcall.common.view.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;

/**
 * Shows the call time in a small overlay window while the call screen is in the background; a tap
 * brings the call screen back.
 */
public class FloatWindowManagerImpl implements IFloatWindowManager {
    private static final String TAG = "FloatWindowManagerImpl";

    private final Activity activity;
    private final Context appContext;
    private final WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView floatView;
    /**
     * Tracks whether the view is attached. It keeps the view from being added twice or removed
     * while not attached, and it stops tick from rescheduling.
     */
    private boolean shown = false;
    private long startTime = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (floatView != null) {
                String duration = CommonUtils.formatDuration(startTime);
                // An empty duration string leaves the bare label.
                floatView.setText(duration.length() > 0 ? "通话中 " + duration : "通话中");
            }
            if (shown) {
                // Reschedules itself only while shown, so after removal the loop ends with the run
                // already in progress.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public FloatWindowManagerImpl(Activity activity) {
        this.activity = activity;
        // The view is built from the application context, not the activity.
        this.appContext = activity.getApplicationContext();
        this.windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean isFloatWindowEnabled() {
        // Below API 23 overlays need no runtime grant, so the check passes.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(appContext);
    }

    @Override
    public boolean hasFloatWindowPermission() {
        return isFloatWindowEnabled();
    }

    @Override
    public void createFloatWindow() {
        // Only the first call builds the view. It is kept after removal, so a later show reuses
        // it.
        if (floatView != null) {
            return;
        }
        floatView = new TextView(appContext);
        floatView.setBackgroundColor(0xcc2e7d32);
        floatView.setTextColor(0xffffffff);
        // Padding is in raw pixels, not scaled by density.
        floatView.setPadding(24, 16, 24, 16);
        floatView.setText("通话中");
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, activity.getClass());
                // NEW_TASK is needed to start an activity from a non-activity context.
                // REORDER_TO_FRONT brings an existing call screen forward instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                appContext.startActivity(intent);
                removeFloatWindow();
            }
        });
    }

    @Override
    public void showFloatWindow(long talkStartTime) {
        startTime = talkStartTime;
        showFloatWindow();
    }

    @Override
    public void showFloatWindow() {
        createFloatWindow();
        // If the window is already shown nothing is added again, though a start time the caller
        // just set still applies on the next tick.
        if (shown) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(floatView, params);
        shown = true;
        // Posted rather than run directly, so the first update happens on the handler's next turn.
        handler.post(tick);
    }

    @Override
    public void setStartTime(long talkStartTime) {
        startTime = talkStartTime;
        // Runs tick even when the window is hidden. It updates the text once and, with shown
        // false, does not repeat.
        handler.post(tick);
    }

    @Override
    public void removeFloatWindow() {
        // Cancelled first, so no queued tick runs after the window is gone.
        handler.removeCallbacks(tick);
        if (shown) {
            shown = false;
            windowManager.removeViewImmediate(floatView);
        }
    }

    @Override
    public void dismissFloatWindow() {
        removeFloatWindow();
    }

    /**
     * Without the permission no window is shown; the screen's notification leads back instead.
     */
    @Override
    public void onFloatWindowDisabled() {
        AVLogUtils.logWarning(TAG, "float window disabled, no overlay permission");
    }

    /**
     * Opens the system page where the user allows the window over other apps.
     */
    @Override
    public void requestFloatWindowPermission() {
        // Before API 23 there is no such settings page, and no grant is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + appContext.getPackageName()));
        // NEW_TASK is required because the application context, not an activity, starts the
        // settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
