/*
 * Keeps a map from member identifiers to screen rects for the video views on one GLRootView, and
 * paints them through a drawable set as the root's background. Show and close calls edit the map
 * and invalidate the root. The map's insertion order is both the paint order and the order that
 * decides which view a tap hits, with the last drawn view winning. A touch listener turns taps
 * into click callbacks with a big-view flag, and destroy detaches everything.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentAVSDKCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IFSAVContext;
import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.opengl.ui.GLRootView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The member video views on the GLRootView. Each shown member has a screen rect; the views are
 * drawn in the order they were shown (the own view last, on top) with the video background, the
 * member's identifier and the current rotation. A tap reports the top view under it and whether
 * that view is the big one.
 */
public class FSAVUIControl {
    private final Context context;
    private IFSAVContext avContext;
    private final GLRootView rootView;
    /** Resource id of the background drawn in each video view. */
    private final int controlMode;
    /**
     * Insertion order matters here: entries are painted in iteration order, so later entries cover
     * earlier ones and also win in findView.
     */
    private final Map<String, Rect> videoViews = new LinkedHashMap<>();
    /**
     * Created once per control and handed to each AV context set later, so switching contexts
     * keeps the same renderer manager.
     */
    private final GraphicRendererMgr renderMgr = new GraphicRendererMgr();
    private String selfUserId;
    private int rotation;
    private FTencentAVSDKCallback.OnRoomStatusCallback roomStatusCallback;
    private FTencentAVSDKCallback.OnMemberVideoViewClickCallback clickCallback;

    public FSAVUIControl(Context context, IFSAVContext avContext, GLRootView rootView, int controlMode) {
        this.context = context;
        this.rootView = rootView;
        this.controlMode = controlMode;
        setAVContext(avContext);
        rootView.setBackground(new VideoDrawable());
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an ACTION_DOWN that lands on a view is claimed. Claiming the down is what
                // keeps the rest of the gesture, and so its ACTION_UP, coming to this view.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return event.getAction() == MotionEvent.ACTION_DOWN && findView(event.getRawX(), event.getRawY()) != null;
                }
                String userId = findView(event.getRawX(), event.getRawY());
                if (userId != null && clickCallback != null) {
                    clickCallback.onMemberVideoViewClick(userId, isBigView(videoViews.get(userId)));
                }
                return userId != null;
            }
        });
    }

    public void setAVContext(IFSAVContext avContext) {
        this.avContext = avContext;
        if (avContext != null) {
            // The holder argument is passed as null. A null context is stored without making this
            // call.
            avContext.setRenderMgrAndHolder(renderMgr, null);
        }
    }

    public void setRoomStatusCallback(FTencentAVSDKCallback.OnRoomStatusCallback callback) {
        this.roomStatusCallback = callback;
    }

    public void setSelfUserId(String userId) {
        this.selfUserId = userId;
    }

    public void setMemberVideoViewClickCallback(FTencentAVSDKCallback.OnMemberVideoViewClickCallback callback) {
        this.clickCallback = callback;
    }

    public void hideVideo() {
        rootView.setVisibility(View.INVISIBLE);
    }

    public void showVideo() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void showSelfVideoView(FSAVVideoViewParam param) {
        show(param);
    }

    public void showRemoteVideoView(FSAVVideoViewParam param, String selfId) {
        selfUserId = selfId;
        show(param);
    }

    public void showMultiVideoView(List<FSAVVideoViewParam> params, String selfId) {
        selfUserId = selfId;
        for (FSAVVideoViewParam param : params) {
            show(param);
        }
    }

    public void closeSelfVideoView(String userId) {
        close(userId);
    }

    public void closeRemoteVideoView(String userId) {
        close(userId);
    }

    public void closeMultiVideoView(List<String> userIds) {
        for (String userId : new ArrayList<>(userIds)) {
            close(userId);
        }
    }

    /** Rotation of the device, 0, 90, 180 or 270 degrees; the views' content turns against it. */
    public void setRotation(int rotation) {
        if (this.rotation != rotation) {
            this.rotation = rotation;
            rootView.invalidate();
        }
    }

    public void destroy() {
        videoViews.clear();
        clickCallback = null;
        roomStatusCallback = null;
        avContext = null;
        rootView.setOnTouchListener(null);
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void show(FSAVVideoViewParam param) {
        if (param == null || param.userId == null || param.rect == null) {
            return;
        }
        // Removing before putting moves an existing member to the end of the order, because a
        // plain put on an existing key keeps its old position. The rect is copied, so later
        // changes to the caller's Rect do not move the view.
        videoViews.remove(param.userId);
        videoViews.put(param.userId, new Rect(param.rect));
        // Example: the self view A is shown, then remote view B is shown. B lands after A, then A
        // is moved to the end again, giving the order B, A.
        if (selfUserId != null && !param.userId.equals(selfUserId) && videoViews.containsKey(selfUserId)) {
            // the own view stays on top of the others
            videoViews.put(selfUserId, videoViews.remove(selfUserId));
        }
        rootView.invalidate();
    }

    private void close(String userId) {
        if (userId != null && videoViews.remove(userId) != null) {
            rootView.invalidate();
        }
    }

    /** The screen rect of the view in the root view's coordinates. */
    private Rect toLocal(Rect screenRect) {
        int[] location = new int[2];
        // Example: with the root at screen (0, 75), a rect from top 75 to bottom 475 becomes a
        // local rect from 0 to 400.
        rootView.getLocationOnScreen(location);
        Rect local = new Rect(screenRect);
        local.offset(-location[0], -location[1]);
        return local;
    }

    private String findView(float rawX, float rawY) {
        String found = null;
        // Scans every entry and keeps the last hit. With a small self view inside a big remote
        // view, a tap in the overlap returns the self view. Returns null when no rect contains the
        // point.
        for (Map.Entry<String, Rect> entry : videoViews.entrySet()) {
            if (entry.getValue().contains((int) rawX, (int) rawY)) {
                found = entry.getKey();
            }
        }
        return found;
    }

    /** A view is the big one when it covers at least half of the root view. */
    private boolean isBigView(Rect rect) {
        // The area is multiplied as a long so large screens cannot overflow an int. Example: a
        // 1080 by 1920 root is 2,073,600, and a 1080 by 960 rect doubled is also 2,073,600, so it
        // counts as big. A root not yet laid out has area 0 and gives false.
        long rootArea = (long) rootView.getWidth() * rootView.getHeight();
        return rect != null && rootArea > 0 && 2L * rect.width() * rect.height() >= rootArea;
    }

    private class VideoDrawable extends Drawable {
        private final Paint fill = new Paint();
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        VideoDrawable() {
            fill.setColor(Color.rgb(0x30, 0x30, 0x30));
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Drawable background = null;
            try {
                // The drawable is looked up on every draw. A controlMode of 0 means no background,
                // and a lookup that throws falls back to the plain fill.
                background = controlMode != 0 ? context.getResources().getDrawable(controlMode, null) : null;
            } catch (RuntimeException e) {
                background = null;
            }
            for (Map.Entry<String, Rect> entry : videoViews.entrySet()) {
                Rect rect = toLocal(entry.getValue());
                if (rect.width() <= 1 || rect.height() <= 1) {
                    continue;
                }
                if (background != null) {
                    background.setBounds(rect);
                    background.draw(canvas);
                } else {
                    canvas.drawRect(rect, fill);
                }
                // The label size is a tenth of the shorter side, with a floor of 12. A 360 by 640
                // rect gives 36, while 90 by 160 gives 9 and so uses 12.
                text.setTextSize(Math.max(12f, Math.min(rect.width(), rect.height()) / 10f));
                canvas.save();
                // Rotating the canvas by the negative angle around the rect centre turns the label
                // against the device rotation. Save and restore limit this rotation to one label.
                canvas.rotate(-rotation, rect.exactCenterX(), rect.exactCenterY());
                canvas.drawText(entry.getKey(), rect.exactCenterX(), rect.exactCenterY(), text);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
            text.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
