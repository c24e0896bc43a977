/*
 * Drives the screen of an accepted one-to-one call. It inflates the layout, hands the video
 * container to a presenter, and forwards button taps and lifecycle events to it. The presenter
 * calls back through the PairAcceptView methods to update buttons, tips, the duration, the network
 * icon and the video overlays. A Handler runs three delayed jobs: fading the tip, hiding the top
 * and bottom bars, and revealing the corner layout; onDestroy cancels all three. setPresenter must
 * run before the fragment is shown, since onStop, onPause and onDestroy call the presenter without
 * a null check.
 */
package com.sybefen.plugin.avcall.ui.accept;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.msg.MsgDataController;
import com.sybefen.fxdblib.beans.SessionListRec;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.view.window.FloatWindowManagerImpl;
import com.sybefen.plugin.avcall.common.view.window.IFloatWindowManager;
import com.sybefen.plugin.avcall.ui.AVActivity;
import com.lidroid.xutils.util.FSNetUtils;

/**
 * <p>Description:一对一视频界面 </p>
 */

public class PairAcceptFragment extends Fragment implements PairAcceptView {
    /**
     * Injected through setPresenter; onActivityCreated skips all setup and listener wiring while
     * it is null.
     */
    private PairAcceptPresenter presenter;
    private IFloatWindowManager floatWindowManager;
    private FrameLayout rootViewLayout = null;
    private View topBar = null;
    private View bottomBar = null;
    private TextView topBarTitle = null;
    private TextView callOnResultTip = null;
    private Button muteButton = null;
    private Button handsFreeButton = null;
    private Button switchCameraButton= null;
    private Button cameraButton = null;
    private ImageView hangupButton = null;
    private ImageView zoomButton = null;
    private ImageView netStateImage = null;
    private View centerPeopleLayout = null;
    private View rightTopPeopleLayout = null;
    /**
     * Peer name and avatar are shown twice, in the centre layout and the top-right layout, both
     * filled from the same User.
     */
    ImageView centerPeopleImage = null;
    TextView centerPeopleName = null;
    ImageView rightTopPeopleImage = null;
    TextView rightTopPeopleName = null;
    /**
     * Full display size, built in onActivityCreated and returned by getMyVideoRect; it stays null
     * until then.
     */
    private Rect screenRect = null;
    /**
     * Set only by finishScreen() just before the activity finishes. onStop() reads it so a finished call
     * does not leave a floating window behind.
     */
    private boolean finishing = false;
    private FrameLayout settingHangupContainer;
    /**
     * Handler message codes; each is removed in onDestroy so no delayed job touches views after
     * the fragment is gone.
     */
    private static final int CALL_ON_RESULT = 10001;
    private static final int HIDE_FULLSCREEN_UI = 10002;
    /**
     * In full-screen mode the bars stay visible for 10 seconds after the last showFullScreenUi
     * before sliding out.
     */
    private static final long HIDE_FULLSCREEN_DELAY = 10000L;

    /**
     * Delay before the corner layout is revealed; a new setVideoState call within it restarts the
     * wait.
     */
    private static final int SWITCH_VIDEO_STATE_DELAY = 500;
    private static final int SWITCH_VIDEO_STATE = 10009;
    public static PairAcceptFragment newInstance() {
        return new PairAcceptFragment();
    }

    @Override
    public void setPresenter(PairAcceptPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fav_fragment_pair_accept, container,false);
        // Created here so it exists before onStart, which removes any floating window left from
        // earlier.
        floatWindowManager = new FloatWindowManagerImpl(getActivity());
        rootViewLayout = (FrameLayout) rootView.findViewById(R.id.video_rootview_layout);
        topBar = (View) rootView.findViewById(R.id.fav_top_bar_zoom_time_add);
        topBarTitle = (TextView) rootView.findViewById(R.id.fav_topbar_middle);
        callOnResultTip = (TextView) rootView.findViewById(R.id.pair_callon_resultTip);
        rootView.findViewById(R.id.fav_topbar_right).setVisibility(View.GONE);
        bottomBar = (View) rootView.findViewById(R.id.fav_bottom_bar_call_on);
        muteButton = (Button) rootView.findViewById(R.id.fav_bottombar_mute);
        handsFreeButton = (Button) rootView.findViewById(R.id.fav_bottombar_handfree);
        switchCameraButton = (Button) rootView.findViewById(R.id.fav_bottombar_switchcamera);
        cameraButton = (Button) rootView.findViewById(R.id.fav_bottombar_camera);
        hangupButton = (ImageView) rootView.findViewById(R.id.fav_bottombar_hangup);
        zoomButton = (ImageView) rootView.findViewById(R.id.fav_topbar_left);
        netStateImage = (ImageView) rootView.findViewById(R.id.iv_net_state);
        centerPeopleLayout = rootView.findViewById(R.id.pair_callon_center_people_layout);
        rightTopPeopleLayout = rootView.findViewById(R.id.pair_callon_righttop_people_layout);
        centerPeopleImage = (ImageView) rootView.findViewById(R.id.pair_callon_center_peopleImage);
        centerPeopleName = (TextView) rootView.findViewById(R.id.pair_callon_center_peopleName);
        rightTopPeopleImage = (ImageView) rootView.findViewById(R.id.pair_callon_righttop_peopleImage);
        rightTopPeopleName = (TextView) rootView.findViewById(R.id.pair_callon_righttop_peopleName);
        // Its background is cleared on every onResume.
        settingHangupContainer = ((FrameLayout) rootView.findViewById(R.id.fl_setting_hangup_container));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // Order matters for the presenter: start, then attach the video container, then
            // prepare, so the container is in place when preparation begins.
            presenter.start();
            // Drops the host's call notification, if one is shown, now that the call screen is
            // open.
            if (HostInterfaceManager.getAVNotification().isShowAVNotification()) {
                HostInterfaceManager.getAVNotification().removeNotification(getActivity().getApplicationContext());
            }

            int avVideoBgResId = HostInterfaceManager.getHostInterface().getAVVideoBgResId();
            presenter.attachVideoView(rootViewLayout,avVideoBgResId );
            presenter.prepare();
            // For example, a 1080x1920 display gives Rect(0, 0, 1080, 1920).
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            screenRect = new Rect(0, 0, width, height);

            // With no peer user the name and avatar views keep their layout defaults.
            User user = presenter.getPeerUser();
            if (user != null) {
                centerPeopleName.setText(user.getName());
                rightTopPeopleName.setText(user.getName());
                CommonUtils.displayAvatar(centerPeopleImage, user.getImageUrl());
                CommonUtils.displayAvatar(rightTopPeopleImage, user.getImageUrl());
            }

            hangupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hangup button is disabled on the first tap so hangUp is not sent twice;
                    // nothing here re-enables it.
                    hangupButton.setClickable(false);
                    onHangupClick();
                }
            });
            zoomButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    zoomVideo();
                }
            });
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMuteClick();
                }
            });
            handsFreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHandsFreeClick();
                }
            });

            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Blocks repeat taps for 1000 ms while the camera switch runs.
                  switchCameraButton.setClickable(false);
                  switchCameraButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchCameraButton.setClickable(true);
                        }
                    }, 1000);
                    onSwitchCameraClick();
                }
            });
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locks the switch-camera button for one second while the camera is toggled.
                    switchCameraButton.setClickable(false);
                    switchCameraButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchCameraButton.setClickable(true);
                        }
                    }, 1000);
                    onCameraClick();
                }
            });
            // The network icon appears only once setup has finished; showNetworkQuality picks its
            // image.
            netStateImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The full screen is visible again, so any floating window from an earlier onStop is
        // removed.
        floatWindowManager.removeFloatWindow();
        if (presenter != null)
            presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume();
        // Clears the ongoing-call notification set by showNotification() each time the screen resumes.
        this.removeNotification();
        // Clears the container background each time the screen comes back.
        settingHangupContainer.setBackgroundDrawable(null);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen without finishing keeps the call in a floating window
        if (!this.finishing) {
            // With floating windows enabled, the window is created and then shown with the call
            // start time so the elapsed time carries on. Otherwise the manager is told they are
            // disabled.
            if (floatWindowManager.isFloatWindowEnabled()) {
                floatWindowManager.createFloatWindow();
                floatWindowManager.showFloatWindow(presenter.getCallStartTime());
            } else
                floatWindowManager.onFloatWindowDisabled();
        }

        // The presenter hears onStop only after the floating-window decision is made.
        presenter.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down first, then the window is removed and every pending delayed
        // message is dropped.
        presenter.onDestroy();
        floatWindowManager.removeFloatWindow();
        handler.removeMessages(CALL_ON_RESULT);
        handler.removeMessages(HIDE_FULLSCREEN_UI);
        handler.removeMessages(SWITCH_VIDEO_STATE);
    }

    @Override
    public void openSessionMessages() {
        // Looks up the session record by the presenter's session id and opens the host's message
        // page for it.
        SessionListRec sessionListRec = MsgDataController.getInstace(getActivity()).getSessionBySessionID(presenter.getSessionId());
        HostInterfaceManager.getAVContext().getAVGoPage().go2SessionMsgActivity(getActivity(),sessionListRec);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the messages below run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.logWarning("PairAcceptFragment", "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case CALL_ON_RESULT:
                    fadeOutTipView();
                    break;
                case HIDE_FULLSCREEN_UI:
                    hideTopBars();
                    break;
                // The corner layout becomes visible, then grows from 40% to full size around its
                // centre over 300 ms.
                case SWITCH_VIDEO_STATE: {
                    rightTopPeopleLayout.setVisibility(View.VISIBLE);
                    ScaleAnimation anim = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(300);
                    rightTopPeopleLayout.startAnimation(anim);
                }
                break;
            }
        }
    };

    @Override
    public void showTip(String tipText, int delayTime) {
        AVLogUtils.logWarning("PairAcceptFragment", "showTipView tipText = " + tipText);
        // Any running fade is cleared first, so the new tip starts from a fresh 500 ms fade-in
        // from half opacity.
        callOnResultTip.clearAnimation();
        callOnResultTip.setVisibility(View.VISIBLE);
        callOnResultTip.setText(tipText);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(500);
        callOnResultTip.startAnimation(alphaAnimation);
        // After delayTime ms, CALL_ON_RESULT fades the tip out. hideTip() cancels this and
        // hides the tip at once.
        handler.removeMessages(CALL_ON_RESULT);
        // Only the newest timer survives. For example, showTip with 3000 ms and then, one second
        // later, with 2000 ms fades the tip 2000 ms after the second call.
        handler.sendEmptyMessageDelayed(CALL_ON_RESULT, (long) delayTime);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtils.showToast(msg);
    }

    @Override
    public void setMuteState(boolean isOn) {
        // The selected state drives the button's look; the presenter is the source of the mute
        // value.
        muteButton.setSelected(isOn);
    }

    @Override
    public void setHandsFreeState(boolean isOn) {
        handsFreeButton.setSelected(isOn);
    }

    @Override
    public void setCameraState(boolean isOn, boolean curDirectory) {
        // With the camera on, hands-free is hidden and switch-camera is shown in the same slot;
        // with it off, the reverse.
        cameraButton.setSelected(isOn);
        if (isOn) {
            handsFreeButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            handsFreeButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishScreen() {
        // Only acts while attached. finishing is set before finish() so the onStop that follows
        // skips the floating window.
        if (getActivity() != null){
            this.finishing = true;
            getActivity().finish();
        }
    }

    @Override
    public void showDuration(String duration) {
        // Posting to the view puts the text update on its UI thread, so the presenter may report
        // the duration from any thread.
        topBarTitle.post(new Runnable() {
            @Override
            public void run() {
                topBarTitle.setText(duration);
            }
        });
    }

    @Override
    public void resetViews() {
        // Each bar slides in only when it is hidden, so repeated calls do not replay the enter
        // animation.
        if (topBar.getVisibility() != View.VISIBLE) {
            topBar.setVisibility(View.VISIBLE);
            Animation animationTopBar = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_top_bar_enter);
            topBar.startAnimation(animationTopBar);
        }

        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            Animation animationBottomBar = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_bottom_bar_enter);
            bottomBar.startAnimation(animationBottomBar);
        }

        // The pending auto-hide is cancelled. In full-screen mode showFullScreenUi re-arms it for
        // another 10 seconds, so a tap at 9 s keeps the bars until 19 s.
        handler.removeMessages(HIDE_FULLSCREEN_UI);
        if (presenter.isShowVideoFullScreen()) {
            showFullScreenUi();
        }
    }

    @Override
    public void showVideoSwitchDialog(Handler handler, int continueMsg, int cancelMsg) {
        // The caller's handler and message codes are passed through to the dialog helper
        // unchanged.
        AVDailogUtils.showVideoSwitchDialog(getActivity(), handler, continueMsg, cancelMsg);
    }

    @Override
    public void setVideoState(boolean isPeerVideoOn, boolean showVideo) {
        // INVISIBLE rather than GONE keeps the centre layout's space reserved while peer video is
        // off.
        centerPeopleLayout.setVisibility(isPeerVideoOn ? View.VISIBLE : View.INVISIBLE);
        if (showVideo) {
            // Showing only schedules a reveal when the corner layout is not yet visible. Calls at
            // 0 ms and 300 ms reveal it at 800 ms.
            if(rightTopPeopleLayout.getVisibility() != View.VISIBLE) {
                if (handler.hasMessages(SWITCH_VIDEO_STATE)) {
                    handler.removeMessages(SWITCH_VIDEO_STATE);
                }
                handler.sendEmptyMessageDelayed(SWITCH_VIDEO_STATE, SWITCH_VIDEO_STATE_DELAY);
            }
        } else {
            // Hiding is immediate and also cancels any pending reveal, so a late message cannot
            // bring the layout back.
            if (handler.hasMessages(SWITCH_VIDEO_STATE)) {
                handler.removeMessages(SWITCH_VIDEO_STATE);
            }
            rightTopPeopleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Rect getMyVideoRect() {
        // Own video uses the whole screen; this is null before onActivityCreated.
        return screenRect;
    }

    @Override
    public Rect getPeerVideoRect() {
        // Built from the corner layout's on-screen position and measured size. At (800, 100) with
        // 240x320 it gives Rect(800, 100, 1040, 420); before layout the size is 0.
        int[] locationOnScreen = new int[2];
        rightTopPeopleLayout.getLocationOnScreen(locationOnScreen);
        int locationX = locationOnScreen[0];
        int locationY = locationOnScreen[1];
        int measuredWidth = rightTopPeopleLayout.getMeasuredWidth();
        int measuredHeight = rightTopPeopleLayout.getMeasuredHeight();
        return new Rect(locationX, locationY, locationX + measuredWidth, locationY + measuredHeight);
    }
    private void zoomVideo(){
        AVLogUtils.logWithCallInfo("PairAcceptFragment", "zoomVideo Show BtnClick");
        FSAVStatHelper.getInstance().recordZoomClick();
        // Moves the task to the background instead of finishing. finishing stays false, so onStop
        // then shows the floating window.
        CommonUtils.moveCurrentTaskToBack(getActivity());
    }

    private void onMuteClick() {
        AVLogUtils.logWithCallInfo("PairAcceptFragment", "pair btnClickMute");
        presenter.toggleMute();
    }

    private void onHandsFreeClick() {
        AVLogUtils.logWithCallInfo("PairAcceptFragment", "pair btnClickMute");
        presenter.toggleHandsFree();
    }

    private void onCameraClick() {

        AVLogUtils.logWithCallInfo("PairAcceptFragment", "pair btnClickMute");
        // When FSNetUtils reports net type 3, a toast refuses the change; any other type lets the
        // presenter toggle the camera.
        if (FSNetUtils.getInstance().getNetType() == 3){
            ToastUtils.show("您的网络环境不佳，无法开启视频通话");
        } else {
            presenter.toggleCamera();
        }
    }

    private void onHangupClick() {
        AVLogUtils.logWarning("PairAcceptFragment", "hangup BtnClick");
        FSAVStatHelper.getInstance().recordHangupClick();
        presenter.hangUp();
    }

    private void onSwitchCameraClick() {
        AVLogUtils.logWarning("PairAcceptFragment", "switchCamera BtnClick");
        presenter.switchCamera();
    }

    @Override
    public void hideTip() {
        // Cancels a pending fade and hides the tip at once, with no animation.
        if(handler.hasMessages(CALL_ON_RESULT)){
            handler.removeMessages(CALL_ON_RESULT);
        }
        callOnResultTip.setVisibility(View.INVISIBLE);
    }

    public void fadeOutTipView(){
        // Visibility is set right after the 500 ms fade starts, so the tip ends fully invisible
        // rather than resting at 0.1 alpha.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(500);
        callOnResultTip.startAnimation(alphaAnimation);
        callOnResultTip.setVisibility(View.INVISIBLE);
    }

    public void hideTopBars(){
        // Same pattern as the tip: each bar plays its exit animation and is set invisible straight
        // away.
        Animation animationTopBar = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_top_bar_exit);
        topBar.startAnimation(animationTopBar);
        topBar.setVisibility(View.INVISIBLE);
        Animation animationBottomBar = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_bottom_bar_exit);
        bottomBar.startAnimation(animationBottomBar);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFullScreenUi() {
        // The tip is hidden first. The 10-second auto-hide is re-armed only while the bottom bar
        // is visible, so already-hidden bars get no timer.
        this.hideTip();
        if (bottomBar.getVisibility() == View.VISIBLE) {
            handler.removeMessages(HIDE_FULLSCREEN_UI);
            handler.sendEmptyMessageDelayed(HIDE_FULLSCREEN_UI, HIDE_FULLSCREEN_DELAY);
        }
    }

    @Override
    public Activity getActivity2(){
        // Exposes the hosting activity through the view interface; it is null while the fragment
        // is detached.
        return getActivity();
    }
    @Override
    public void showNetworkQuality(int state){
        // Only 1 and 2 have their own images; any other value, including 0 or a negative, shows
        // the third image.
        if(state == 1){
            netStateImage.setImageResource(R.drawable.fav_avcall_net_state_1);
        } else if(state ==2){
            netStateImage.setImageResource(R.drawable.fav_avcall_net_state_2);
        } else {
            netStateImage.setImageResource(R.drawable.fav_avcall_net_state_3);
        }
    }
    @Override
    public void showSmallUi(){
        // Same steps as resetViews: bars slide in if hidden, and the full-screen timer is reset.
        if (topBar.getVisibility() != View.VISIBLE) {
            topBar.setVisibility(View.VISIBLE);
            Animation animationTopBar = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_top_bar_enter);
            topBar.startAnimation(animationTopBar);
        }

        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            Animation animationBottomBar = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_bottom_bar_enter);
            bottomBar.startAnimation(animationBottomBar);
        }

        handler.removeMessages(HIDE_FULLSCREEN_UI);
        if (presenter.isShowVideoFullScreen()) {
            showFullScreenUi();
        }
    }
    @Override
    public void removeNotification(){
        // Also called on every onResume to clear what showNotification posted.
        CommonUtils.removeNotification();
    }
    @Override
    public void showNotification() {
        // The intent reopens AVActivity and carries the call start time so the elapsed time can
        // continue; the content and ticker texts are fixed strings.
        Intent intent = new Intent(getActivity(), AVActivity.class);
        intent.putExtra("KEY_AV_VIEW_ID", 10002);
        intent.putExtra("key_talk_start_time", presenter.getCallStartTime());
        intent.putExtra("key_show_content", "正在语音通话中");
        intent.putExtra("key_noti_tick_text", "示例应用 语音通话中");
        CommonUtils.showNotification(intent);
    }
}
