/*
 * Wraps an activity's content and finishes that activity when the user flings rightward across it.
 * onInterceptTouchEvent leaves touches to a ViewPager past its first page or to any
 * HorizontalScrollView. Otherwise it claims the gesture once it moves right beyond the touch slop
 * with little vertical travel. onTouchEvent then records velocity and direction, and on release
 * finishes the activity if horizontal speed is at least 400 px/s and no leftward step was seen.
 * The lists of scrollable children are rebuilt after every global layout, and the context must be
 * an Activity.
 */
package com.sybefen.cmviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.sybefen.fxlog.FCLog;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    static final String TAG = SwipeBackLayout.class.getSimpleName();
    /**
     * Gesture start in raw screen coordinates, set on ACTION_DOWN in onInterceptTouchEvent.
     */
    private int downX;
    private int downY;

    private VelocityTracker velocityTracker;
    private int touchSlop;
    private Activity activity;

    private Drawable shadow;

    private View contentParent;
    /**
     * 记录上一次的位置
     */
    private int lastX;

    /**
     * Each flag is set once any MOVE step goes that way, and both are cleared by resetTracking. A
     * gesture that ever moves left therefore can't finish the activity.
     */
    private boolean moveRight = false;
    private boolean moveLeft = false;

    /**
     * Rebuilt on every global layout and hit-tested in screen coordinates on each intercepted
     * event.
     */
    List<ViewPager> viewPagers = new LinkedList<>();
    List<HorizontalScrollView> scrollViews = new LinkedList<>();

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This cast fails unless the layout is inflated with an Activity context; that activity is
        // finished on a successful swipe.
        activity = (Activity) context;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        shadow = getResources().getDrawable(R.drawable.shadow_left);

        addLayoutListener();
    }

    /**
     * 每次布局完成后重新收集其中的 ViewPager 和 HorizontalScrollView
     */
    private void addLayoutListener() {
        ViewTreeObserver observer = this.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        FCLog.d(TAG, "onGlobalLayout ");
                        // Cleared first so that views removed since the last layout are dropped.
                        viewPagers.clear();
                        scrollViews.clear();
                        collectScrollViews(SwipeBackLayout.this);
                    }
                });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        FCLog.d(TAG, "onLayout " + changed);
    }

    private void setContentView(View view) {
        contentParent = (View)view.getParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        //首先判断是否用其内部的viewpager要不要分发触控事件
        ViewPager vp = findTouchedViewPager(viewPagers, event);

        // A ViewPager on page 0 doesn't block the swipe, so swiping right on the first page goes
        // back instead of paging.
        if (vp != null && vp.getCurrentItem() != 0) {
            FCLog.d(TAG, "onInterceptTouchEvent VP != null");
            return super.onInterceptTouchEvent(event);
        }

        HorizontalScrollView hsv = findTouchedScrollView(scrollViews, event);
        if (hsv != null) {
            FCLog.d(TAG, "onInterceptTouchEvent HSV != null");
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();
                // deltaX is signed, so only rightward movement can intercept. With touchSlop 8,
                // moving 20 px right and 3 px down intercepts; moving 20 px left never does.
                int deltaX = currentX - downX;
                int derltaY = Math.abs(currentY - downY);
                if (deltaX > touchSlop && derltaY < touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // velocityTracker is non-null here because trackVelocity ran at the top of this
                // method.
                resetTracking();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();

                updateDirection(currentX, currentY);
                lastX = currentX;
                break;
            case MotionEvent.ACTION_UP:
                // The velocity magnitude has no sign, so the direction comes from the flags.
                if (getTouchVelocityX() >= 400 && moveRight && !moveLeft) {
                    FCLog.d(TAG, "getTouchVelocityX() >= mTouchVelocityXThreshhold && mMoveRight && !mMoveLeft");
                    finishActivity();
                }
                resetTracking();
                break;
            // Covers cancel and any other action, dropping partial gesture state.
            default:
                resetTracking();
                break;
        }
        return true;
    }

    private void finishActivity() {
        this.activity.finish();
    }

    private void updateDirection(int currentX, int currentY) {
        // lastX minus the current X: a positive value means the finger moved left since the
        // previous MOVE.
        int deltaX = (int) (this.lastX - currentX);
        if (deltaX > 0){ //往左
            moveLeft = true;
            FCLog.d(TAG, "deltaX > 0");
        }
        if (deltaX < 0){
            moveRight = true;
            FCLog.d(TAG, "deltaX < 0");
        }
    }

    /**
     * 收集view中的ViewPager和HorizontalScrollView
     */
    private void collectScrollViews(ViewGroup viewGroup) {
        // Depth-first. It doesn't descend into a ViewPager or HorizontalScrollView, so scrollables
        // nested inside them aren't collected.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewPager) {
                viewPagers.add((ViewPager) child);
            } else if (child instanceof HorizontalScrollView) {
                scrollViews.add((HorizontalScrollView) child);
            } else if (child instanceof ViewGroup) {
                collectScrollViews((ViewGroup) child);
            }
        }
    }

    private ViewPager findTouchedViewPager(List<ViewPager> vps, MotionEvent event) {
        if (vps == null || vps.size() == 0)
            return null;
        Rect rect;
        int[] location = new int[2];
        for (ViewPager viewPager: vps) {
            viewPager.getLocationOnScreen(location);
            rect = new Rect(
                    location[0],
                    location[1],
                    location[0] + viewPager.getWidth(),
                    location[1] + viewPager.getHeight()
            );
            FCLog.d(TAG, "ViewPager rect " + rect.toString());
            FCLog.d(TAG, "MotionEvent getX " + event.getX() + " getY " + event.getY());
            // Raw coordinates match the screen location from getLocationOnScreen, and the first
            // containing pager wins. The log line above prints the view-relative getX/getY
            // instead.
            if (rect.contains((int)event.getRawX(), (int)event.getRawY())){
                return viewPager;
            }
        }
        return null;
    }

    private HorizontalScrollView findTouchedScrollView(List<HorizontalScrollView> scrolls, MotionEvent event) {
        if (scrolls == null || scrolls.size() == 0)
            return null;
        Rect rect;
        int[] location = new int[2];
        for (HorizontalScrollView scrollView : scrolls) {
            scrollView.getLocationOnScreen(location);
            rect = new Rect(
                    location[0],
                    location[1],
                    location[0] + scrollView.getWidth(),
                    location[1] + scrollView.getHeight()
            );
            FCLog.d(TAG, "HorizontalScrollView rect " + rect.toString());
            FCLog.d(TAG, "MotionEvent getX " + event.getX() + " getY " + event.getY());
            if (rect.contains((int)event.getRawX(), (int)event.getRawY())){
                return scrollView;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && contentParent != null) {
            // The shadow fills a strip of its intrinsic width just left of contentParent: left 0
            // and width 20 give bounds -20 to 0. Nothing is drawn unless contentParent has been
            // set.
            int left = contentParent.getLeft() - shadow.getIntrinsicWidth();
            int right = left + shadow.getIntrinsicWidth();
            int top = contentParent.getTop();
            int bottom = contentParent.getBottom();
            shadow.setBounds(left, top, right, bottom);
            shadow.draw(canvas);
        }
    }

    private int getTouchVelocityX() {
        if (velocityTracker == null) {
            return 0;
        }
        // A unit of 1000 gives pixels per second, matching the 400 threshold in onTouchEvent.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getXVelocity());
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTracking() {
        velocityTracker.clear();
        moveLeft = moveRight = false;
    }


}
