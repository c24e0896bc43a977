/*
 * Fragment screen for a one-to-one outgoing call. It inflates the dialing layout, starts the
 * presenter and fills in the callee's name and avatar, and passes each lifecycle event on to the
 * presenter. The presenter calls back through the PairDialView methods to show toasts,
 * notifications, the retry tip, the accepted-call screen or to finish the activity. setPresenter
 * must run before onActivityCreated, because every lifecycle method here uses the presenter
 * without a null check.
 */
package com.sybefen.plugin.avcall.ui.dial;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.ui.AVActivity;
import com.sybefen.plugin.avcall.ui.AVViewUtils;

/**
 * 1v1呼出页
 */
public class PairDialFragment extends Fragment implements PairDialView {

    /**
     * Returns a bare instance with no arguments; the presenter is attached afterwards through
     * setPresenter.
     */
    public static PairDialFragment newInstance() {
        return new PairDialFragment();
    }

    private ImageView inviterImage = null;
    private TextView inviterName = null;
    private TextView resultTip = null;
    private TextView inviteTip = null;
    private ImageView hangupButton = null;

    private PairDialPresenter presenter;

    /**
     * Called from the PairDialPresenterImpl constructor, which is what links the two objects.
     */
    @Override
    public void setPresenter(PairDialPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fav_fragment_pair_dial, container, false);

        inviteTip = (TextView) root.findViewById(R.id.pair_outdailing_inviteTip);
        inviterName = (TextView) root.findViewById(R.id.pair_outdailing_inviterName);
        resultTip = (TextView) root.findViewById(R.id.pair_outdailing_resultTip);

        inviterImage = (ImageView) root.findViewById(R.id.pair_outdailing_inviterImage);
        //头像置灰处理
        inviterImage.setColorFilter(Color.parseColor("#ff666666"), PorterDuff.Mode.MULTIPLY);
        inviterImage.clearColorFilter();

        hangupButton = (ImageView) root.findViewById(R.id.pair_outdailing_hangup);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before getReceiverUser below, since start() creates the room data and sets the
        // receiver index; before that the callee lookup returns null.
        presenter.start();

        Drawable[] drawables = inviteTip.getCompoundDrawables();

        // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom);
        // the cast assumes the layout put an AnimationDrawable there.
        if (drawables[2] != null) {//点点图片开始动画
            AnimationDrawable anim = (AnimationDrawable) drawables[2];
            anim.start();
        }

        User receiverInfo = presenter.getReceiverUser();
        // Null when the receiver list was empty or no member matched, in which case the layout's
        // default name and image stay.
        if (receiverInfo != null) {
            inviterName.setText(receiverInfo.getName());
            CommonUtils.displayAvatar(inviterImage, receiverInfo.getImageUrl());
        }

        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                //防止连续点击
                AVLogUtils.logWithCallInfo("PairDialFragment", "pair dial hangup");
                // The button is not re-enabled anywhere in this fragment, so a single tap is the
                // only hang-up request it sends.
                v.setClickable(false);
                presenter.cancelCall();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // onResume takes a wake lock and clears the notification, onPause releases the lock, and
        // onStop may post a notification while the call is still ringing.
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter tears down the call here, so destroying the fragment ends the call.
        presenter.onDestroy();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtils.showToast(msg);
    }

    @Override
    public void finishScreen() {
        // getActivity() is null once the fragment is detached, for example when a delayed finish
        // arrives late.
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Removes the notification posted by showNotification().
     */
    @Override
    public void removeNotification() {
        CommonUtils.removeNotification();
    }

    @Override
    public void showNotification() {
        // Tapping the notification reopens AVActivity, and the extras carry the notification's
        // text and ticker.
        Intent intent = new Intent(getActivity(), AVActivity.class);
        intent.putExtra("key_show_content", "正在呼叫，等待对方接听");
        intent.putExtra("key_noti_tick_text", "示例应用 电话会议中");
        CommonUtils.showNotification(intent);
    }

    @Override
    public void showCallingWindow() {
        // Reached from the room's onConnected callback, when the callee picks up.
        AVViewUtils.gotoPairAcceptView(getActivity());
    }

    @Override
    public void showRetryTip() {
        resultTip.setVisibility(View.VISIBLE);
        resultTip.setText("对方手机可能不在身边，建议稍后再次尝试");

        // The tip fades in from half to full opacity over 500 ms.
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(500);
        resultTip.startAnimation(anim);

        // The presenter posts this tip 20 s after the call starts, so it stays up 15 s more, until
        // about 35 s.
        resultTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
                anim.setDuration(500);
                resultTip.startAnimation(anim);
                resultTip.setVisibility(View.INVISIBLE);
            }
        }, 15000);

    }
}
