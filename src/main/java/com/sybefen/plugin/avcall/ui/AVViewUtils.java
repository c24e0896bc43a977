/*
 * Static helpers that place call screens into R.id.contentFrame of a hosting activity. Each screen
 * pairs a fragment with a presenter built from the activity's intent. For three of the screens, a
 * fragment already present under its tag is reused, while a new presenter is created on every
 * call. The admin screen is layered over the multi-party screen: gotoAdminView hides that screen
 * and adds the admin fragment, and closeAdminView removes it and shows that screen again. Both
 * find the multi-party screen by the "MULTI_DIAL_ACCEPT" tag set in gotoMultiOutDailView.
 */
package com.sybefen.plugin.avcall.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.ActivityUtils;
import com.sybefen.plugin.avcall.ui.accept.PairAcceptFragment;
import com.sybefen.plugin.avcall.ui.accept.PairAcceptPresenterImpl;
import com.sybefen.plugin.avcall.ui.adminmanager.AdminRoomManagerFragment;
import com.sybefen.plugin.avcall.ui.dial.PairDialFragment;
import com.sybefen.plugin.avcall.ui.dial.PairDialPresenterImpl;
import com.sybefen.plugin.avcall.ui.incoming.IncomingFragment;
import com.sybefen.plugin.avcall.ui.incoming.IncomingPresenterImpl;
import com.sybefen.plugin.avcall.ui.multioutdial.AVMultiAcceptPresenter;
import com.sybefen.plugin.avcall.ui.multioutdial.AVMultiCallPresenter;
import com.sybefen.plugin.avcall.ui.multioutdial.AVMultiCallRecordPresenter;
import com.sybefen.plugin.avcall.ui.multioutdial.AVMultiOutDailAcceptFragment;

public class AVViewUtils {

    /**
     * Holds the window attribute flags captured when the multi-party screen is opened.
     */
    private static int savedWindowFlags;

    private AVViewUtils() {

    }

    /**
     * Requires a room parameter in the intent; without one it returns false, which makes
     * AVActivity finish.
     */
    public static boolean gotoIncomingView(Activity activity) {
        AVLogUtils.logWithCallInfo("AVViewUtils", "gotoIncomingView");
        boolean ret = false;
        AVRoomParam incomingParam = getRoomParam(activity);
        IncomingFragment fragment;
        if (incomingParam == null) {
            AVLogUtils.logWithCallInfo("AVViewUtils", "[gotoIncomingView]incomingParam is null.");
        } else {
            // Looking up by tag reuses a fragment that is already attached instead of adding a
            // second one.
            fragment =
                    (IncomingFragment) activity.getFragmentManager().findFragmentByTag("INCOMING");
            if (fragment == null) {
                fragment = IncomingFragment.newInstance();
                ActivityUtils.addFragment(activity.getFragmentManager(), fragment, R.id.contentFrame,
                        "INCOMING");
            }
            // No reference to the presenter is kept here; it gets the application context, the
            // room parameter and the fragment.
            new IncomingPresenterImpl(activity.getApplicationContext(), incomingParam, fragment);
            ret = true;
        }
        return ret;
    }

    /**
     * Needs no room parameter and always returns true; it replaces the container's content rather
     * than adding to it.
     */
    public static boolean gotoPairAcceptView(Activity activity) {
        AVLogUtils.logWithCallInfo("AVViewUtils", "gotoPairAcceptView");
        PairAcceptFragment fragment =
                (PairAcceptFragment) activity.getFragmentManager().findFragmentByTag("PAIR_ACCEPT");
        if (fragment == null) {
            fragment = PairAcceptFragment.newInstance();
            ActivityUtils.replaceFragment(activity.getFragmentManager(), fragment,
                    R.id.contentFrame,
                    "PAIR_ACCEPT");
        }
        new PairAcceptPresenterImpl(activity.getApplicationContext(), fragment);
        return true;
    }

    public static boolean gotoPairDialView(Activity activity) {
        AVLogUtils.logWithCallInfo("AVViewUtils", "gotoPairDialView");
        boolean ret = false;
        AVRoomParam dialParam = getRoomParam(activity);
        PairDialFragment fragment;
        if (dialParam == null) {
            AVLogUtils.logWithCallInfo("AVViewUtils", "[gotoPairDialView]dialParam is null");
        } else {
            fragment = (PairDialFragment) activity.getFragmentManager().findFragmentByTag("PAIR_DIAL");
            if (fragment == null) {
                fragment = PairDialFragment.newInstance();
                ActivityUtils.addFragment(activity.getFragmentManager(), fragment, R.id.contentFrame,
                        "PAIR_DIAL");
            }
            new PairDialPresenterImpl(activity.getApplicationContext(), dialParam, fragment);
            ret = true;
        }
        return ret;
    }

    /**
     * A new fragment is created on every call. The presenter is chosen by which intent extra is
     * present: the outgoing-dial extra wins, then the rejoin extra set by AVCallOnRecordActivity,
     * and otherwise the call is treated as incoming.
     */
    public static boolean gotoMultiOutDailView(Activity activity) {
        AVLogUtils.logWithCallInfo("AVViewUtils", "gotoMultiOutDailView");
        AVMultiOutDailAcceptFragment outDailAcceptFragment = AVMultiOutDailAcceptFragment.newInstance();
        Intent maiIntent = activity.getIntent();
        if (maiIntent.hasExtra("key_av_outdailing_param")) {/*外呼*/
            new AVMultiCallPresenter(activity, outDailAcceptFragment, maiIntent);
        } else if (maiIntent.hasExtra("key_av_call_enter_param")) {/*重新进入*/
            new AVMultiCallRecordPresenter(activity, outDailAcceptFragment, maiIntent);
            FSAVStatHelper.getInstance().onRejoinFromRecord();
        } else {/*接听*/
            new AVMultiAcceptPresenter(activity, outDailAcceptFragment, maiIntent);
        }
        // The tag given here is the one the admin-screen helpers look up.
        ActivityUtils.replaceFragment(activity.getFragmentManager(), outDailAcceptFragment, R.id.contentFrame, "MULTI_DIAL_ACCEPT");

        //保存flag
        savedWindowFlags = activity.getWindow().getAttributes().flags;
        return true;
    }

    /**
     * Returns false when the multi-party screen is not attached. Hiding it and adding the admin
     * fragment happen in one back-stack transaction.
     */
    public static boolean gotoAdminView(Activity activity) {
        AVLogUtils.logWithCallInfo("AVViewUtils", "gotoAdminView");

        AVMultiOutDailAcceptFragment outDailAcceptFragment = (AVMultiOutDailAcceptFragment) activity.getFragmentManager()
                .findFragmentByTag("MULTI_DIAL_ACCEPT");
        boolean success;
        if (outDailAcceptFragment != null) {
            success = true;
            AdminRoomManagerFragment fragment = new AdminRoomManagerFragment();
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.hide(outDailAcceptFragment);
            ft.add(R.id.contentFrame, fragment, "ADMIN_TAG");
            ft.addToBackStack(null);
            ft.commit();
        } else {
            success = false;
        }
        return success;
    }

    public static boolean isAdminViewOpen(Activity activity) {
        AdminRoomManagerFragment fragment = (AdminRoomManagerFragment) activity.getFragmentManager()
                .findFragmentByTag("ADMIN_TAG");
        return fragment != null;
    }

    /**
     * Works only while the multi-party screen is attached, and returns false otherwise.
     */
    public static boolean closeAdminView(Activity activity) {
        AVLogUtils.logWithCallInfo("AVViewUtils", "closeAdminView");
        AdminRoomManagerFragment adminManagerFragment = (AdminRoomManagerFragment) activity.getFragmentManager()
                .findFragmentByTag("ADMIN_TAG");

        AVMultiOutDailAcceptFragment outDailAcceptFragment = (AVMultiOutDailAcceptFragment) activity.getFragmentManager()
                .findFragmentByTag("MULTI_DIAL_ACCEPT");
        boolean ret;
        if (outDailAcceptFragment != null) {
            ret = true;
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.remove(adminManagerFragment);
            ft.show(outDailAcceptFragment);
            ft.commit();

        } else {
            ret = false;
        }
        return ret;
    }


    /**
     * Returns null when the intent has no "KEY_AV_ROOM_PARAM" extra; callers check for that.
     */
    private static AVRoomParam getRoomParam(Activity activity) {
        AVRoomParam roomParam =
                (AVRoomParam) activity.getIntent().getSerializableExtra("KEY_AV_ROOM_PARAM");
        return roomParam;
    }
}
