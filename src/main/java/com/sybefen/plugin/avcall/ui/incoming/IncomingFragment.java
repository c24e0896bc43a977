/*
 * Shows the incoming-call screen: the caller's name and avatar, an animated invitation tip, a row
 * of member avatars for multi rooms, and accept and hang-up buttons. The fragment only displays
 * and forwards; the presenter is injected through setPresenter and must be set before
 * onActivityCreated, which calls presenter.init(), and every lifecycle callback is passed on to
 * it. Clicks go through one-shot guards to hangUp or acceptCall, which disable accept and hand off
 * to the presenter. The presenter answers through the IncomingView methods to toast, open the call
 * screen, post or remove a notification, or finish the activity, while the mobile-network dialog
 * reports back as messages to the private handler.
 */
package com.sybefen.plugin.avcall.ui.incoming;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.fs.common_utils.FSScreen;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.view.RoundImageView;
import com.sybefen.plugin.avcall.ui.AVActivity;
import com.sybefen.plugin.avcall.ui.AVViewUtils;

import java.util.List;

public class IncomingFragment extends Fragment implements View.OnClickListener, IncomingView {

    private final String TAG = "IncomingFragment";
    /**
     * Set by the presenter's constructor; every lifecycle method below dereferences it, so it must
     * be non-null before onActivityCreated.
     */
    private IncomingPreseter presenter;
    private LinearLayout memberListView = null;
    private View memberListLayout;
    private Button hangupButton = null;
    private Button acceptButton = null;
    private TextView resultTipView = null;
    private TextView senderNameView = null;
    private RoundImageView senderImageView = null;
    // 用户主动挂断时标志位，点击后为true，防止多次点击
    private boolean hangupClicked = false;
    /**
     * Like hangupClicked, this is never reset, so each button triggers its action at most once per
     * fragment instance.
     */
    private boolean acceptClicked = false;

    public IncomingFragment() {

    }

    public static IncomingFragment newInstance() {
        return new IncomingFragment();
    }

    @Override
    public void setPresenter(IncomingPreseter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fav_fragment_incoming, container, false);
        resultTipView = (TextView) v.findViewById(R.id.incoming_resultTip);

        hangupButton = (Button) v.findViewById(R.id.fav_incomming_bottombar_hangup);
        acceptButton = (Button) v.findViewById(R.id.fav_incomming_bottombar_accept);

        senderImageView = (RoundImageView) v.findViewById(R.id.incoming_senderImage);
        senderImageView.setColorFilter(Color.parseColor("#ff666666"), PorterDuff.Mode.MULTIPLY); //先设置一个color_filter
        senderImageView.clearColorFilter();

        senderNameView = (TextView) v.findViewById(R.id.incoming_senderName);

        memberListLayout = v.findViewById(R.id.incoming_member_list_layout);
        memberListView = (LinearLayout) v.findViewById(R.id.incoming_member_show_list_view);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated");
        presenter.init();
        // Tip text depends on room type: a conference invitation for multi rooms, a voice-call
        // invitation otherwise.
        resultTipView.setText(presenter.isMultiRoom()?"邀请你加入电话会议":"邀请你加入语音通话");
        hangupButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        // 初始化界面
        final User senderUser = presenter.getSender();
        if(senderUser != null) {
            senderNameView.setText(senderUser.getName());
            CommonUtils.displayAvatar(senderImageView, senderUser.getImageUrl());
        } else {
            AVLogUtils.warn(TAG, "initView mSenderEntity is null.");
            senderNameView.setText("");
        }

        // 右侧的连接动画
        Drawable[] compoundDrawables = resultTipView.getCompoundDrawables();
        // Index 2 of the compound drawables is the right-hand one; it is only started when the
        // layout supplies one, and the cast requires it to be an AnimationDrawable.
        if(compoundDrawables[2] != null){
            ((AnimationDrawable)compoundDrawables[2]).start();
        }
        // Passes the outer layout, whose visibility initMemberList toggles; avatars are added to
        // the memberListView field instead.
        initMemberList(memberListLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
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
        presenter.onDestroy();
    }

    /**
     * The presenter calls this when the pair caller cancels, so neither button can act on a call
     * that is already over.
     */
    @Override
    public void setButtonsEnabled(boolean enabled) {
        acceptButton.setEnabled(enabled);
        hangupButton.setEnabled(enabled);
    }

    @Override
    public void showMessage(final String message) {
        CommonUtils.showToast(message);
    }

    @Override
    public void finishScreen() {
        // getActivity() returns null once the fragment is detached, which can happen before a
        // posted finish runs.
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openCallScreen(boolean full) {
        if (full) {
            AVViewUtils.gotoMultiOutDailView(getActivity());
        } else {
            AVViewUtils.gotoPairAcceptView(getActivity());
        }
    }

    @Override
    public void showMobileNetworkDialog() {
        // 20003 and 20002 are the message codes the dialog sends back to the handler below, where
        // 20002 hangs up and 20003 only logs.
        AVDailogUtils.showMobileNetworkDialog(getActivity(), handler, 20003, 20002);
    }

    @Override
    public void removeNotification() {
        // Removes the notification posted by showNotification(). The presenter calls this on resume and on
        // destroy.
        CommonUtils.removeNotification();
    }

    @Override
    public void showNotification() {
        // Tapping the notification reopens AVActivity; the content text depends on room type, and
        // the tick text is the same for both.
        Intent intent = new Intent(getActivity(), AVActivity.class);
        if(presenter.isMultiRoom()) {
            intent.putExtra("key_show_content", "邀请您进入电话会议");
        } else {
            intent.putExtra("key_show_content", "邀请您语音通话");
        }
        intent.putExtra("key_noti_tick_text", "示例办公 语音通话中");
        CommonUtils.showNotification(intent);
    }

    /**
     * 初始化成员列表
     */
    private void initMemberList(View memberListView) {
        // Up to six slots are shown. With 8 members, i = 1 to 5 add avatars, i = 6 adds the "more"
        // icon because memberCount > 6, and i = 7 breaks. With exactly 6 members, all six are
        // avatars.
        if(presenter.isMultiRoom()) {
            AVLogUtils.debug(TAG, "initView is Multi Room");
            memberListView.setVisibility(View.VISIBLE);
            // Each slot is a 40dp square with 5.5dp on both sides.
            int imgWidthHeight = FSScreen.dip2px(40.0F);
            int imgMarginHori = FSScreen.dip2px(5.5F);
            LinearLayout.LayoutParams lpFav = new LinearLayout.LayoutParams(imgWidthHeight,imgWidthHeight);
            lpFav.leftMargin = imgMarginHori;
            lpFav.rightMargin = imgMarginHori;
            List<User> userEntities = presenter.getMembers();
            int memberCount = userEntities.size();
            AVLogUtils.debug(TAG, "memberCount = "+memberCount);
            // i is 1-based, hence the get(i - 1) lookups below.
            for (int i=1; i<=memberCount; i++) {
                if(i > 6) {
                    AVLogUtils.debug(TAG, "not more 6 members.");
                    break;
                } else if (6 == i && memberCount > 6) {
                    AVLogUtils.debug(TAG, "more 6 members, show fav_member_more pic");
                    ImageView item = new ImageView(getActivity());
                    item.setImageResource(R.drawable.fav_member_more);
                    item.setScaleType(ImageView.ScaleType.CENTER);
                    this.memberListView.addView(item, lpFav);
                } else {
                    RoundImageView item = new RoundImageView(getActivity());
                    item.setColorFilter(Color.parseColor("#ff666666"), PorterDuff.Mode.MULTIPLY); //先设置一个color_filter
                    item.clearColorFilter();
                    item.setmBorderPaintThick(FSScreen.dp2px(getActivity().getApplicationContext(), 1.5F));

                    // A null user still gets a bordered avatar view, just with no image loaded.
                    if(userEntities.get(i-1) != null) {
                        CommonUtils.displayAvatar(item, userEntities.get(i - 1).getImageUrl());
                    }

                    this.memberListView.addView(item, lpFav);
                }
            }
        } else {
            AVLogUtils.debug(TAG, "initView is pair room.");
            memberListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 挂断
            case R.id.fav_incomming_bottombar_hangup:
                // The flag is set before hangUp runs, so repeated taps while the presenter works
                // are ignored.
                if(!hangupClicked) {
                    hangupClicked = true;
                    hangUp();
                }
                break;
            // 接受
            case R.id.fav_incomming_bottombar_accept:
                if(!acceptClicked) {
                    acceptClicked = true;
                    acceptCall();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用户主动挂断
     */
    private void hangUp() {
        // Also reached from the handler when the mobile-network dialog is cancelled. Only accept
        // is disabled here; hang-up stays enabled but is blocked by its flag.
        AVLogUtils.error(TAG, "hangup BtnClick.");
        acceptButton.setEnabled(false);
        presenter.rejectCall();
    }

    /**
     * 用户点击接受
     */
    private void acceptCall() {
        AVLogUtils.error(TAG, "accept BtnClick.");
        acceptButton.setEnabled(false);
        // Shows a connecting state while the presenter answers; the outcome arrives later through
        // the presenter's onCallAccepted callback.
        resultTipView.setText(presenter.isMultiRoom()?"连接中":"连接中");
        presenter.acceptCall();
    }

    /**
     * Receives the mobile-network dialog's choice on the thread that created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.debug(TAG, "handleMessage msg.what = "+msg.what);
            switch (msg.what){
                case 20002:
                    // 用户主动挂断
                    AVLogUtils.debug(TAG, "handleMessage MSG_CLICK_CANCEL_ON_MOBILE.");
                    hangUp();
                    break;
                case 20003:
                    // 允许在移动网络下连接
                    AVLogUtils.debug(TAG, "handleMessage MSG_CLICK_CONTINUE_ON_MOBILE.");
                    break;
                default:break;
            }
        }
    };

}
