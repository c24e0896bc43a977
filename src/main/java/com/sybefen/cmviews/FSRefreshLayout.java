/*
 * A pull-to-refresh container that puts an inflated header above a single content child and
 * scrolls the header out of view on its first layout. Touches pass through dispatchTouchEvent,
 * then onInterceptTouchEvent, then onTouchEvent. When the content cannot scroll up and the finger
 * moves down past the touch slop, the whole layout scrolls to reveal the header, and the arrow and
 * tip follow the pull. On release, the scroll position decides between starting a refresh and
 * hiding the header again. updateRefreshState steps a small state machine through the scroller,
 * and computeScroll advances it each time a scroll finishes. While a refresh runs, a Timer task
 * posts frames that rotate the alphas of the four dots.
 */
package com.sybefen.cmviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ResourceType")
public class FSRefreshLayout extends ViewGroup {

  /**
   * Marks that no pointer is tracked; the touch handlers check for it before reading coordinates.
   */
  private static final int INVALID_POINTER = -1;
  private final int flipDegrees = 180;
  private ScrollerCompat scroller;

  private View contentView;
  private View headerView;
  @SuppressWarnings("CanBeFinal")/** showed header height are same as header height in measurement */
          FrameLayout headerContainer;
  @SuppressWarnings("CanBeFinal")/** tip text for pull-down, loading, release */
  private TextView tipText;
  @SuppressWarnings("CanBeFinal")/** loading animation image view */
  private ImageView animateView;
  @SuppressWarnings("CanBeFinal")
  private ImageView[] dotViews = new ImageView[4];
  private Drawable[] dotDrawables = new Drawable[4];
  /**
   * Fraction per dot, applied as 255 times the fraction: 0.3 gives 76, 0.2 gives 51, 0.1 gives 25,
   * 0 gives 0. The timer task rotates which dot gets which fraction.
   */
  private float[] dotAlphas = new float[]{0.3F, 0.2F, 0.1F, 0};

  @SuppressWarnings("CanBeFinal")
  private ImageView arrowView;
  private Animation flipUpAnimation;
  private Animation flipDownAnimation;
  private ImageView loadingBgView;
  /**
   * Drawn at alpha 204 while idle and at 255 while refreshing.
   */
  private Drawable loadingBackground;
  private Timer timer;
  private Handler handler;
  /**
   * A cancelled TimerTask cannot be scheduled again, so startTimers always drops this instance and
   * builds a new one.
   */
  MyTimerTask refreshTask;

  /**
   * Consumed by updateRefreshState. PREPARE scrolls the header content into view, REFRESH notifies
   * the listener, STOP hides the header, and NONE starts a zero-length scroll.
   */
  public enum Refresh {
    PREPARE(0), REFRESH(1), STOP(2), NONE(3);

    private int value = 0;

    private Refresh(int value) {
      this.value = value;
    }
  }

  /**
   * Header view height
   */
  private float headerHeight;
  /**
   * Set in onMeasure. A value of 0 means no measure has happened yet, and setRefresh then defers
   * its scroll.
   */
  float headerContentHeight;
  /**
   * Only updateRefreshState moves this forward to the next state. setRefresh and the release
   * handler in onTouchEvent choose which state it starts from.
   */
  private Refresh state = Refresh.NONE;

  /**
   * Touch event
   */
  private float initialDownY;
  private float initialDownX;
  /**
   * Reference point for incremental scrolling in onTouchEvent. Each move scrolls by the gap
   * between it and the new y, then replaces it.
   */
  private float lastMotionY;
  private int touchSlop;
  private int activePointerId = INVALID_POINTER;
  private boolean isDragging;

  /**
   * Ensures the CANCEL-then-DOWN rewrite in dispatchTouchEvent happens at most once per gesture.
   */
  private boolean cancelSent;
  private boolean refreshing;
  /**
   * Keeps onRefresh to one call per refresh. It is cleared only when setRefresh(false) runs.
   */
  private boolean listenerNotified;
  /**
   * Makes sure only the first layout scrolls the header out of view, so later layouts keep the
   * current scroll, for example during a refresh.
   */
  private boolean initialScrollDone;
  private FSRefreshLayout.OnRefreshListener refreshListener;

  public FSRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public FSRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FSRefreshLayout(Context context) {
    super(context);
    init();
  }

  private void init() {
    handler = new Handler();

    // The header is the first child, which is why ensureContentView has to skip it when it looks
    // for the content.
    headerView = LayoutInflater.from(getContext()).inflate(R.layout.fs_refresh_header, this, false);
    addView(headerView);
    loadingBackground = getResources().getDrawable(R.drawable.fcrm_loading_bg_new);
    headerContainer = (FrameLayout) headerView.findViewById(R.id.id_refresh_show_height);
    tipText = (TextView) headerView.findViewById(R.id.id_refresh_tip);
    animateView = (ImageView) headerView.findViewById(R.id.id_refresh_animate);
    arrowView = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
    loadingBgView = (ImageView) headerView.findViewById(R.id.xlistview_header_loading_bg);
    dotViews[0] = (ImageView) headerView.findViewById(R.id.xlistview_header_1);
    dotViews[1] = (ImageView) headerView.findViewById(R.id.xlistview_header_2);
    dotViews[2] = (ImageView) headerView.findViewById(R.id.xlistview_header_3);
    dotViews[3] = (ImageView) headerView.findViewById(R.id.xlistview_header_4);
    // The dots stay hidden until setRefresh(true) shows them.
    for (int i = 0; i < dotViews.length; i++) {
      dotViews[i].setVisibility(View.GONE);
    }
    dotDrawables[0] = getResources().getDrawable(R.drawable.fcrm_loading_p1_new);
    dotDrawables[1] = getResources().getDrawable(R.drawable.fcrm_loading_p2_new);
    dotDrawables[2] = getResources().getDrawable(R.drawable.fcrm_loading_p3_new);
    dotDrawables[3] = getResources().getDrawable(R.drawable.fcrm_loading_p4_new);

    scroller = ScrollerCompat.create(getContext());

    final ViewConfiguration configuration = ViewConfiguration.get(getContext());
    touchSlop = configuration.getScaledTouchSlop();
    // Both flips last 180 ms and keep their end angle. The up flip turns 0 to 180 degrees and the
    // down flip turns 180 to 360, so the arrow ends back in its original orientation.
    flipUpAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, .5f,
      RotateAnimation.RELATIVE_TO_SELF, .5f);
    flipUpAnimation.setDuration(180);
    flipUpAnimation.setFillAfter(true);
    flipDownAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, .5f,
      RotateAnimation.RELATIVE_TO_SELF, .5f);
    flipDownAnimation.setDuration(180);
    flipDownAnimation.setFillAfter(true);
    loadingBackground.setAlpha(204);
    loadingBgView.setImageDrawable(loadingBackground);
    // Created here but never scheduled; startTimers stops it and schedules a fresh task.
    refreshTask = new MyTimerTask(handler, dotDrawables, dotAlphas, dotViews);
    resetDotAlphas();
  }

  /**
   * 获取子View
   */
  private void ensureContentView() {
    if (contentView == null) {
      for (int index = 0; index < getChildCount(); index++) {
        View child = getChildAt(index);
        if (child.equals(headerView)) {
          continue;
        }
        contentView = child;
        break;
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (contentView == null) {
      ensureContentView();
    }
    if (contentView == null) {
      return;
    }
    // The header gets the parent's own specs, and its measured height decides how far the layout
    // must scroll to hide it.
    headerView.measure(widthMeasureSpec, heightMeasureSpec);
    // The content is sized to exactly this view minus padding, so once the header is scrolled away
    // the content fills the visible area.
    contentView.measure(
      MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
        MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
        MeasureSpec.EXACTLY));
    headerHeight = headerView.getMeasuredHeight();
    headerContentHeight = headerContainer.getMeasuredHeight();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int width = getMeasuredWidth();
    final int height = getMeasuredHeight();
    if (getChildCount() == 0) {
      return;
    }

    if (contentView == null) {
      ensureContentView();
    }
    if (contentView == null) {
      return;
    }

    final View child = contentView;
    int childLeft = getPaddingLeft();
    int childTop = getPaddingTop();
    int childWidth = width - getPaddingLeft() - getPaddingRight();
    int childHeight = height - getPaddingTop() - getPaddingBottom();

    int headerHeight = headerView.getMeasuredHeight();
    // The header starts at y 0 and ignores top padding, and the content starts below it. With a
    // 200 px header, no padding and a 1000 px view, the header spans 0–200 and the content
    // 200–1200.
    headerView.layout(childLeft, 0, width, headerHeight);
    child.layout(childLeft, childTop + headerHeight, childLeft + childWidth,
      childTop + headerHeight + childHeight);
    if (!initialScrollDone) {
      initialScrollDone = true;
      // Scrolling down by the header height shows the content at the top of the view.
      scrollTo(0, headerHeight);  // set to header-view hidden
    }
  }

  /**
   * Returns -1 when the pointer is not in this event, and callers treat -1 as "no position".
   */
  private float getPointerY(MotionEvent ev, int whichPointer) {
    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, whichPointer);
    if (pointerIndex < 0) {
      return -1;
    }
    return MotionEventCompat.getY(ev, pointerIndex);
  }

  private float getPointerX(MotionEvent ev, int whichPointer) {
    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, whichPointer);
    if (pointerIndex < 0) {
      return -1;
    }
    return MotionEventCompat.getX(ev, pointerIndex);
  }

  /**
   * When the pointer going up is the tracked one, tracking moves to index 1 if index 0 is leaving,
   * and to index 0 otherwise.
   */
  private void onSecondaryPointerUp(MotionEvent event) {
    final int pointerIndex = MotionEventCompat.getActionIndex(event);
    final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

    if (pointerId == activePointerId) {
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
    }
  }

  /**
   * Clears activePointerId when the id is not in the event, and returns the index, which may be
   * -1.
   */
  private int validatePointer(MotionEvent ev, int pointerId) {
    int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
    if (pointerIndex == -1) {
      activePointerId = INVALID_POINTER;
    }
    return pointerIndex;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final int action = MotionEventCompat.getActionMasked(ev);
    // Reset before the early return below, so the flag clears even for gestures this method only
    // passes through.
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      cancelSent = false;
    }
    // Once dragging, or while the content can scroll up, events flow normally and the rewrite
    // below cannot happen.
    if (!isEnabled() || canScrollUp() || isDragging) {
      return super.dispatchTouchEvent(ev);
    }

    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        // Stored in the fields only after the y check succeeds, so a missing pointer leaves the
        // previous values in place.
        float initialDownY = getPointerY(ev, activePointerId);
        float initialDownX = getPointerX(ev, activePointerId);
        if (initialDownY == -1) {
          return super.dispatchTouchEvent(ev);
        }
        this.initialDownY = initialDownY;
        this.initialDownX = initialDownX;
        break;
      }

      case MotionEvent.ACTION_MOVE:
        if (activePointerId == -1) {
          return super.dispatchTouchEvent(ev);
        }

        final float y = getPointerY(ev, activePointerId);
        final float x = getPointerX(ev, activePointerId);
        if (y == -1) {
          return super.dispatchTouchEvent(ev);
        }
        float yDiff = y - initialDownY;
        float xDiff = x - initialDownX;
        // On the first downward move while the content sits at its top, children get a CANCEL and
        // then a fresh DOWN at the current point. They drop their own gesture, and
        // onInterceptTouchEvent measures the slop from here. cancelSent limits this to once per
        // gesture and is reset on UP or CANCEL.
        if (yDiff > 0 && !isDragging && !canScrollUp() && !cancelSent) {
          ev.setAction(MotionEvent.ACTION_CANCEL);
          MotionEvent cancelEvent = MotionEvent.obtain(ev);
          // This recursive CANCEL call resets cancelSent at the top of the method. The flag must
          // therefore be set afterwards, or the rewrite would repeat on every move.
          dispatchTouchEvent(ev);

          cancelEvent.setAction(MotionEvent.ACTION_DOWN);
          cancelSent = true;
          // The synthetic DOWN goes through the ACTION_DOWN branch here and again in
          // onInterceptTouchEvent, which moves initialDownY and initialDownX to the current point.
          return dispatchTouchEvent(cancelEvent);
        }
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // canScrollUp dereferences contentView, so it must be found before that check.
    ensureContentView();
    final int action = MotionEventCompat.getActionMasked(ev);
    if (!isEnabled() || canScrollUp()) {
      return false;
    }
    // keep intercepting while a refresh is running
    if (refreshing) {
      return true;
    }
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        isDragging = false;
        final float initialDownY = getPointerY(ev, activePointerId);
        final float initialDownX = getPointerX(ev, activePointerId);
        if (initialDownY == -1) {
          return false;
        }
        this.initialDownY = initialDownY;
        this.initialDownX = initialDownX;
        break;
      }

      case MotionEvent.ACTION_MOVE:
        if (activePointerId == INVALID_POINTER) {
          return false;
        }

        final float y = getPointerY(ev, activePointerId);
        final float x = getPointerX(ev, activePointerId);
        if (y == -1) {
          return false;
        }
        final float yDiff = y - initialDownY;
        final float xDiff = x - initialDownX;
        // A drag starts only after the finger has moved down by more than the slop with vertical
        // motion dominating. If horizontal motion dominates, the test runs again on the next move.
        // lastMotionY starts at the slop boundary: a down at 100 with a slop of 8 gives 108.
        if (yDiff > touchSlop && !isDragging) {
          lastMotionY = initialDownY + touchSlop;
          if (Math.abs(xDiff) > Math.abs(yDiff)) {
            isDragging = false;
          } else {
            isDragging = true;
          }
        }
        break;

      case MotionEventCompat.ACTION_POINTER_UP:
        onSecondaryPointerUp(ev);
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        isDragging = false;
        activePointerId = INVALID_POINTER;
        break;
    }
    // Returning true takes the rest of the gesture away from the children and sends it to
    // onTouchEvent.
    return isDragging;
  }


  @Override
  public boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent ev) {
    final int action = MotionEventCompat.getActionMasked(ev);
    if (!isEnabled() || canScrollUp()) {
      return false;
    }

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        isDragging = false;
        break;

      case MotionEventCompat.ACTION_POINTER_DOWN: {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        lastMotionY = y;
        // Tracking moves to the newly pressed pointer, and lastMotionY is reset to its y so the
        // scroll does not jump.
        activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        break;
      }

      case MotionEventCompat.ACTION_POINTER_UP: {
        onSecondaryPointerUp(ev);
        // After a possible switch, lastMotionY is re-read from the pointer now tracked.
        final int pointerIndex = validatePointer(ev, activePointerId);
        if (activePointerId != INVALID_POINTER) {
          final float y = MotionEventCompat.getY(ev, pointerIndex);
          lastMotionY = y;
        }
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
          return false;
        }
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        // The value is negative when the finger moves down, so scrollBy lowers scrollY and reveals
        // more header.
        final float yDiff = (lastMotionY - y) * 1.0f;
        if (isDragging) {
          final int scrollY = getScrollY();
          // This is how much of the header is visible: with headerHeight 200 and scrollY 120, 80
          // px show. A negative value means the content was pushed past its top, and the event is
          // ignored.
          final float distance = headerHeight - scrollY;
          if (distance < 0) {
            return false;
          }
          // A rate of 1 or more means the whole header content is visible and a release will
          // refresh. With headerContentHeight 60, 80/60 selects the release tip. Comparing the
          // text first keeps the flip from restarting on every move.
          float rate = distance / headerContentHeight;
          if (!(rate < 1)) {
            if (!"放开立即刷新".equals(tipText.getText())) {
              arrowView.setVisibility(View.VISIBLE);
              arrowView.setImageResource(R.drawable.fcrm_loading_arrow);
              tipText.setText("放开立即刷新");
              // flip up
              arrowView.clearAnimation();
              arrowView.startAnimation(flipUpAnimation);
            }
          } else {
            if (!"下拉可以刷新".equals(tipText.getText())) {
              arrowView.setVisibility(View.VISIBLE);
              tipText.setText("下拉可以刷新");
              arrowView.setImageResource(R.drawable.fcrm_loading_arrow_new);
              arrowView.clearAnimation();
              arrowView.startAnimation(flipDownAnimation);
            }
          }
          // Drag resistance scales with how hidden the header still is. With headerHeight 200, a
          // 10 px pull at scrollY 200 gives -6 (rounded to -5 by the int cast), and at scrollY 100
          // it gives -3 (rounded to -2). Near scrollY 0 the step rounds to 0, so the header cannot
          // be pulled much past fully visible.
          float movedY = scrollY * 1.0f;
          float dragRate = movedY / headerHeight;
          float moveY = (float) (yDiff * (0.6 * dragRate));
          // Keeps scrollY at or below headerHeight, so pushing up stops once the header is hidden.
          // At scrollY 198, a step of 5 becomes 2.
          if (getScrollY() + moveY >= headerHeight) {
            moveY = (int)(headerHeight - getScrollY());
          }
          scrollBy(0, (int) (moveY+0.5));
        }
        lastMotionY = y;
        break;
      }

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        cancelSent = false;
        if (activePointerId == INVALID_POINTER) {
          return false;
        }
        isDragging = false;
        int height = getScrollY();
        // Refresh is armed when scrollY + headerContentHeight ≤ headerHeight: with 200 and 60, any
        // scrollY up to 140. While a refresh is already running, PREPARE snaps back to the loading
        // position; otherwise setRefresh(true) starts one. A shorter pull clears refreshing
        // directly and scrolls the header away.
        if (height + headerContentHeight <= headerHeight) {
          if (refreshing) {
            state = Refresh.PREPARE;
            updateRefreshState();
          } else {
            setRefresh(true);
          }
        } else {
          refreshing = false;
          state = Refresh.STOP;
          updateRefreshState();
        }
        activePointerId = INVALID_POINTER;
        return false;
      }
    }
    return true;
  }

  /**
   * True while the content can still scroll toward its top; the layout only takes a pull once this
   * is false. Before API 14, list views are checked through their first visible child.
   */
  private boolean canScrollUp() {
    if (android.os.Build.VERSION.SDK_INT < 14) {
      if (contentView instanceof AbsListView) {
        final AbsListView absListView = (AbsListView) contentView;
        return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
      }
      return ViewCompat.canScrollVertically(contentView, -1) || contentView.getScrollY() > 0;
    } else {
      return ViewCompat.canScrollVertically(contentView, -1);
    }
  }

  @Override
  public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      scrollTo(0, scroller.getCurrY());
      invalidate();
    } else {
      // The REFRESH step runs only once the PREPARE scroll has finished, so the listener fires
      // with the header at its loading position.
      if (state == Refresh.REFRESH) {
        updateRefreshState();
      }
    }
  }

  /**
   * startScroll takes a distance, not a target, so each case computes the change from the current
   * scrollY. In PREPARE with headerHeight 200, headerContentHeight 60 and scrollY 200, to is -60
   * and the scroll ends at 140. In REFRESH, the method returns right after notifying the listener,
   * with no scroll started.
   */
  final void updateRefreshState() {
    float from = getScrollY();
    float to;
    switch (state) {
      case PREPARE:
        to = headerHeight - headerContentHeight - from;
        state = Refresh.REFRESH;
        break;

      case REFRESH:
        to = 0;
        state = Refresh.NONE;
        if (refreshListener != null && !listenerNotified) {
          listenerNotified = true;
          refreshListener.onRefresh();
          return;
        }
        break;

      case STOP:
        to = headerHeight - from;
        state = Refresh.NONE;
        break;

      default:
        to = 0;
    }

    // The duration scales with the start position: 250 ms from scrollY 140 (200 - 60) and about
    // 357 ms from 200.
    int duration = (int) (250 * from / (headerHeight - headerContentHeight));
    scroller.startScroll(0, (int) from, 0, (int) to, duration);
    invalidate();
  }

  /**
   * 设置刷新状态
   *
   * @param refresh true刷新，false停止刷新
   */
  public void setRefresh(boolean refresh) {
    // Calling with the current value does nothing, so repeated calls do not restart the timers or
    // the scroll.
    if (refreshing != refresh) {
      ensureContentView();
      refreshing = refresh;
      if (refreshing) {
        state = Refresh.PREPARE;
        tipText.setText(R.string.xlistview_header_hint_loading);
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
        for (int i = 0; i < dotViews.length; i++) {
          dotViews[i].setVisibility(View.VISIBLE);
        }
        loadingBackground.setAlpha(255);
        loadingBgView.setImageDrawable(loadingBackground);
        startTimers();
      } else {
        state = Refresh.STOP;
        listenerNotified = false;
        stopTimers();
        for (int i = 0; i < dotViews.length; i++) {
          dotViews[i].setVisibility(View.GONE);
        }

        arrowView.setVisibility(View.VISIBLE);

        loadingBackground.setAlpha(204);
        loadingBgView.setImageDrawable(loadingBackground);
      }
      // Before any measure the heights are 0, so the scroll waits for the first pre-draw, when
      // onMeasure has set them. The listener removes itself so it runs only once.
      if (headerContentHeight == 0) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            updateRefreshState();
            getViewTreeObserver().removeOnPreDrawListener(this);
            headerContentHeight = headerContainer.getMeasuredHeight();
            return true;
          }
        });
      } else {
        updateRefreshState();
      }
    }
  }

  public void setRefreshListener(FSRefreshLayout.OnRefreshListener listener) {
    refreshListener = listener;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Restarts the dot animation that onDetachedFromWindow stopped.
    if (refreshing) {
      startTimers();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stops the timer so no more frames are posted to the handler after detach.
    stopTimers();
    super.onDetachedFromWindow();
  }


  public static interface OnRefreshListener {
    public void onRefresh();
  }

  /**
   * Gives dot i its fraction from dotAlphas, the starting frame of the rotation.
   */
  private void resetDotAlphas() {
    if (dotDrawables != null) {
      for (int i = 0; i < dotViews.length; i++) {
        dotDrawables[i].setAlpha((int)(255*dotAlphas[i]));
        dotViews[i].setImageDrawable(dotDrawables[i]);
      }
    }
  }
  /**
   * Cancels the timer and the task and sets both to null, which startTimers relies on to build
   * fresh ones.
   */
  void stopTimers() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (refreshTask != null) {
      refreshTask.cancel();
      refreshTask = null;
    }
  }

  /**
   * Because stopTimers runs first, the null checks below always hold. The task then runs at once
   * and every 100 ms.
   */
  private void startTimers() {
    stopTimers();
    Log.d("xlistview", "timer create beginAnimation");
    if (timer == null) {
      timer = new Timer();
    }
    if (refreshTask == null) {
      refreshTask = new MyTimerTask(handler, dotDrawables, dotAlphas, dotViews);
    }
    if (timer != null && refreshTask != null) {
      timer.schedule(refreshTask, 0, 100);
    }
  }

  /**
   * run executes on the Timer's own thread, so view changes are wrapped in a Runnable and posted
   * to the handler, which was created on the thread that built the layout.
   */
  static class MyTimerTask extends TimerTask {
    Handler handler;
    Drawable[] drawables;
    float[] alphas;
    ImageView[] views;
    int frameIndex = 0;

    public MyTimerTask(Handler handler, Drawable[] drawables, float[] alphas, ImageView[] views) {
      this.handler = handler;
      this.drawables = drawables;
      this.alphas = alphas;
      this.views = views;
    }

    /**
     * Clearing the references makes runnables already posted skip their update, since they check
     * drawables for null.
     */
    @Override
    public boolean cancel() {
      boolean result = super.cancel();
      handler = null;
      drawables = null;
      alphas = null;
      views = null;
      return result;
    }

    @Override
    public void run() {
      Runnable updateTask = new Runnable() {
        @Override
        public void run() {
          // Each dot takes alphas[frameIndex] and the index moves on by one per dot. After four
          // dots it is back where it started, and the final step moves it back by one. From 0, the
          // dots get 0.3, 0.2, 0.1, 0; on the next frame they get 0, 0.3, 0.2, 0.1, so the
          // brightest dot moves one place forward per tick.
          if (drawables != null) {
            for (int i = 0; i < views.length; i++) {
              drawables[i].setAlpha((int)(255*alphas[frameIndex]));
              views[i].setImageDrawable(drawables[i]);
              frameIndex = (frameIndex + 1) % alphas.length;
            }
            frameIndex = (frameIndex + alphas.length - 1) % alphas.length;
          }
        }
      };
      // A local copy is used because cancel can set handler to null at any time.
      Handler h = handler;
      if (h != null) {
        h.postDelayed(updateTask, 100);
      }

    }
  }
}
