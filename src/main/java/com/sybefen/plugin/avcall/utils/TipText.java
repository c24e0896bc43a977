/*
 * Holds the call feature's user-facing Chinese texts and its millisecond delay values as public
 * constants, with no methods or state. The name prefixes group the texts by use: TEXT_ for screen
 * labels, TIP_ for short notices, DAILOG_ for dialog messages and NOTI_ for notification ticker
 * and content text. Entries containing %s or %d are format patterns that need an argument filled
 * in before they are shown. Some identical texts, such as the two "connecting" labels, are kept as
 * separate constants so each call type can refer to its own.
 */
package com.sybefen.plugin.avcall.utils;

public class TipText {
    public static final String TEXT_PAIR_INVITE_YOU_JOIN_AVCALL = "邀请你加入语音通话";
    public static final String TEXT_MULTI_INVITE_YOU_JOIN_AVCALL = "邀请你加入电话会议";
    public static final String TEXT_AVCALL_BY_YOU = "你发起的语音通话正在进行";
    /**
     * The %s pattern takes the name of the inviting user.
     */
    public static final String TEXT_INVITE_YOU_AVCALL = "%s邀请你加入语音通话";
    /**
     * The %d patterns here and below take a count, such as the number of pending invitations or
     * people in the call.
     */
    public static final String TEXT_MORE_INVITE_YOU_AVCALL = "有%d个语音通话邀请你加入";
    public static final String TEXT_X_MEMBER_ON_AVCALL = "%d人正在通话中";
    public static final String TEXT_PAIR_CALL_LINKING = "连接中";
    public static final String TEXT_MULTI_CALL_LINKING = "连接中";
    public static final String TEXT_CALL_LINK_FAIL = "连接失败";
    /**
     * The _3s, _8s and _15s suffixes name a display time, and the matching lengths appear among
     * the DELAY_ values further down.
     */
    public static final String TIP_NO_RESPONSE_TIMEOUT_3s = "连接超时";

    @Deprecated
    public static final String TIP_NETWORK_ERROR_3s = "网络异常，通话结束";

    /**
     * Several end-of-call tips share the same wording but stay separate constants so that each
     * ending case can be reworded on its own.
     */
    public static final String TIP_MULTI_LASTONE_NEED_AUTO_EXIT_3s = "通话已结束";
    public static final String TIP_MULTI_ME_REFUSE_ACCEPT_3s = "通话结束";
    public static final String TIP_PAIR_ME_REFUSE_ACCEPT_3s = "已拒绝，通话结束";
    public static final String TIP_ME_HANGUP_3s = "通话结束";
    public static final String TIP_ME_CANCEL_3s = "通话已取消";
    public static final String TIP_HIM_HANGUP_3s = "对方已挂断，通话结束";
    public static final String TIP_HIM_REFUSE_ACCEPT_3s = "对方已拒绝，通话结束";
    public static final String TIP_HIM_IS_BEAY_3s = "对方忙线中";
    public static final String TIP_HIM_IS_INCOMPATIBLE_VERSION_3s = "对方版本过低，建议对方升级后再尝试";
    public static final String DAILOG_CURRENT_AVCALLING_ON = "正在进行语音通话，稍后再试";
    /**
     * The %d takes the maximum number of participants allowed in one call.
     */
    public static final String TIP_MORE_X_MEMBERS = "最多允许%d人同时进行网络电话";
    public static final String TIP_HIM_20s_NO_RESPONSE_15s = "对方手机可能不在身边，建议稍后再次尝试";
    public static final String TIP_HIM_SWITCH_VOICE_NO_HEADSET_3s = "已切到语音通话，请使用听筒接听";
    public static final String TIP_ME_LISTENER_BY_TINGTONG_8s = "请使用听筒接听";
    public static final String TIP_VOICE_PLAY_ON_TINGTONG_3s = "声音将通过听筒播放";
    public static final String TIP_OPEN_CAMERA_3s = "对方开启了摄像头";
    public static final String TIP_CLOSE_CAMERA_3s = "对方关闭了摄像头";
    public static final String TIP_ALL_MEMBERS_ADDED = "群内所有成员已被添加";

    /**
     * Texts for video mode, including the prompt shown on a mobile network and the limit on
     * members with open cameras.
     */
    public static final String DAILOG_VIDEOMODE_ON_MOBILE = "在移动网络下，视频通话会产生较大流量，是否切换到音频通话？";
    public static final String TEXT_EXIT_VIDEO_MODE      = "退出视频模式";
    public static final String TEXT_HAS_MEMBER_OPEN_VIDEO= "%d人开启了视频，点击查看";
    public static final String DAILOG_MAX_SHOW_4_VIDEO   = "最多只支持4名成员同时开启视频，您必须等到其他成员关闭视频后，才能开启";

    /**
     * Each delay is in milliseconds, written as seconds times 1000, so DELAY_10s is 10000 and
     * DELAY_1500ms is 1500.
     */
    public static final int DELAY_10s = 10 * 1000;

    public static final int DELAY_20S = 20 * 1000;

    public static final int DELAY_3s = 3 * 1000;

    public static final int DELAY_1000ms = 1 * 1000;

    public static final int DELAY_1500ms = 1500;

    public static final int DELAY_60S = 60 * 1000;

    public static final int DELAY_15S = 15 * 1000;
    public static final int DELAY_8s = 8 * 1000;
    public static final int DELAY_5s = 5 * 1000;

    /**
     * Ticker and content texts for the ongoing, incoming and outgoing call notifications, each
     * split into two-person and conference variants where both exist.
     */
    public static final String NOTI_TICKERTEXT_PAIR_ON = "示例通 语音通话中";
    public static final String NOTI_TICKERTEXT_MULTI_ON = "示例通 电话会议中";
    public static final String NOTI_CONTENT_PAIR_TALKING = "正在语音通话中";
    public static final String NOTI_CONTENT_MULTI_TALKING= "正在电话会议中";

    public static final String NOTI_TICKERTEXT_INCOMMING = "示例通 语音来电中";
    public static final String NOTI_CONTENT_INCOMMING = "邀请您语音通话";

    public static final String NOTI_TICKERTEXT_OUTDAILING = "示例通 语音外拨中";
    public static final String NOTI_CONTENT_OUTDAILING = "正在呼叫，等待对方接听";

    /**
     * Confirmation and error dialogs shown before a call starts, covering a missing network,
     * mobile data use and leaving a current call.
     */
    public static final String DAILOG_NO_NETWORK = "当前网络不可用，无法通话，请检查你的网络设置";
    public static final String DAILOG_ON_MOBILE_NETWORK = "在移动网络环境下会影响语音通话质量，并产生手机流量，确认继续？";
    public static final String DAILOG_GO_NEW_AVCALL_NEED_EXIT_CURR_AVCALL = "加入新的通话需要退出当前通话，是否继续？";
    public static final String DAILOG_AVCALL_ONLY_SUPPORT_ANDROID4 = "电话会议只支持Android4.0及以上版本";
    public static final String DAILOG_OPEN_VIDEO_ON_MOBILE = "开启视频通话会产生更多手机流量，确认继续？";

    /**
     * Short status tips for waiting on an answer and for starting a call with no members chosen.
     */
    public static final String TIP_WAITING_ACCEPT = "等待接听";
    public static final String TIP_NO_SELECTED_MEMBER = "未选择通话成员";
}
