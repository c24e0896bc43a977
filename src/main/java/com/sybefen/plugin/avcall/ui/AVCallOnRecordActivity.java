/*
 * Shows the ongoing multi-party calls of one session and lets the user rejoin or dismiss them. The
 * list is fetched with GetMultiAVConversationListUtil on the first onResume and again whenever the
 * registered OnCallRecordChangeListener fires. It is then filtered by the host AV context and
 * copied into the list the adapter shares, on the UI thread. Tapping a row rejoins the call by
 * starting AVActivity with view id 10004. If a call is already in progress, a dialog first posts
 * MSG_GO_NEW_ONE_AVCALL_RECORD, and the handler closes the current calls before rejoining.
 */
package com.sybefen.plugin.avcall.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.IContacts;
import com.mibetra.fs.pluginapi.avcall.FSAVParticipantStatus;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVCallCloseCallback;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVCallCloseListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnCallRecordChangeListener;
import com.mibetra.fs.pluginapi.avcall.result.AVConversation;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.communication.GetMultiAVConversationListUtil;
import com.sybefen.plugin.avcall.communication.UpdateMultiAVConversationUtil;
import com.sybefen.plugin.avcall.logic.FSAVCallManager;
import com.lidroid.xutils.util.FSDeviceID;
import com.lidroid.xutils.util.FSNetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时通话会议界面
 */
@SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
public class AVCallOnRecordActivity extends BaseActivity {

    private static final String TAG = AVCallOnRecordActivity.class.getSimpleName();
    private ListView mDataListView = null;
    private View mNoRecordView = null;
    private IContacts mContacts = null;
    // Shared by reference with the adapter and only cleared, refilled or shrunk in place, never
    // reassigned, so the adapter always reads the current contents.
    private List<AVConversation> mAvConversationList = new ArrayList<>();//通话会议Conversation列表
    private CallRecordAdapter mAdapter = null;
    // Each newly inflated row schedules a one-second task on this single timer; onDestroy cancels
    // the timer, which stops every row's task at once.
    private Timer mTimer = new Timer("AVOneCallTipLayout_timer");//同步刷新界面的语音通话持续时长的Timer
    // Taken from the intent; used to fetch the list, to build the rejoin room parameters and to
    // report a dismissal.
    private String mSessionId = null;
    // Compared with each call's initiator to choose the row text, and added to the receivers when
    // rejoining.
    private int mMyEmployeeId = 0;
    // Each row sets its content view to this width, so the content alone fills the screen inside
    // the row's HorizontalScrollView.
    private int mScreenWith = 0;//设备的屏幕宽度

    private static final int MSG_GO_NEW_ONE_AVCALL_RECORD = 20002;//去显示新的[点对点/多方]语音通话界面,此时旧的界面需要先关闭
    private static final int MSG_REFRESH_AVCALL_RECORD = 20003;//刷新[点对点/多方]语音通话记录到界面中

    // Limits the fetch in onResume to the first resume; later refreshes come from the
    // record-change listener.
    private boolean mIsFirst = true;//第一次刷新界面数据

    private OnCallRecordChangeListener recordChangeListener;

    // Created as a field while the activity is constructed, so it runs messages on the main
    // thread; the join dialog and the row timers both reach the UI through it.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.logWarning(TAG, "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_GO_NEW_ONE_AVCALL_RECORD://去显示新的语音通话界面,此时旧的界面需要先关闭
                    // arg1 carries the row position that was passed to the join dialog.
                    skipToNewAvCallActivity(msg.arg1);
                    break;

                case MSG_REFRESH_AVCALL_RECORD:
                    refreshNewMultiAVCallRecord(AVCallOnRecordActivity.this);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVLogUtils.logWarning(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.fav_activity_callon_record_layout);
        mMyEmployeeId = CommonUtils.getEmployeeId();
        mContacts = ContactsHostManager.getContacts();
        mScreenWith = getResources().getDisplayMetrics().widthPixels;

        mSessionId = getIntent().getStringExtra("key_av_call_session_id");

        //加载通话会议title界面布局
        initTitleEx();

        mDataListView = (ListView) findViewById(R.id.callon_record_dataListView);
        // The adapter holds the same list object, so refreshes only need notifyDataSetChanged.
        mAdapter = new CallRecordAdapter(AVCallOnRecordActivity.this, mAvConversationList);
        mDataListView.setAdapter(mAdapter);
        mNoRecordView = findViewById(R.id.callon_no_record);

        // Each change notification triggers a full re-fetch rather than a partial update.
        recordChangeListener = new OnCallRecordChangeListener() {
            @Override
            public void onCallRecordChange() {
                refreshNewMultiAVCallRecord(AVCallOnRecordActivity.this);
            }
        };
        // Registered in the shared holder and removed again in onDestroy.
        SingletonObjectHolder.getInstance().addObject(recordChangeListener);
    }

    @Override
    protected void initTitleEx() {
        super.initTitleEx();
        mCommonTitleView.setTitle("通话");
        mCommonTitleView.addLeftAction("", R.drawable.btn_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取并显示最新的多人群聊AVCallConversationList
     */
    private synchronized void refreshNewMultiAVCallRecord(final Context context) {
        // Synchronization covers only issuing the request; the result arrives later in the
        // callback.
        AVLogUtils.logWarning(TAG, "refreshNewMultiAVCallRecord mSessionId= " + mSessionId);
        GetMultiAVConversationListUtil.getMultiList(mSessionId,
                new GetMultiAVConversationListUtil.OnGetMultiAVConversationListCallback() {
                    @Override
                    public void onSuccess(List<AVConversation> avConversationList) {
                        AVLogUtils.logWarning(TAG, "onSuccess avConversationList= " + avConversationList);
                        // A null result leaves the shown list unchanged, as does onFailed, which
                        // only logs. The filter runs on the fetched list before anything is copied
                        // into mAvConversationList.
                        if (null != avConversationList) {
                            /*1. 过滤掉avConversationList中不满足条件的RoomId*/
                            HostInterfaceManager.getAVContext()
                                    .filterAllNotSatisfiedRoomId(context, mMyEmployeeId, avConversationList);

                            /*2. 刷新界面*/
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The swap and view updates run on the UI thread, where the
                                    // ListView reads the shared list; for example an empty result
                                    // hides the list and shows the no-record view.
                                    int listLen = avConversationList.size();
                                    mAvConversationList.clear();
                                    mAvConversationList.addAll(avConversationList);
                                    /*刷新最新的AVCallConversationList 到UI界面*/
                                    mAdapter.notifyDataSetChanged();
                                    mDataListView.setVisibility(listLen > 0 ? View.VISIBLE : View.GONE);
                                    mNoRecordView.setVisibility(listLen > 0 ? View.GONE : View.VISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed() {
                        AVLogUtils.logDebug(TAG, "onFailed get new Multi AVConversationList.");
                    }
                });
    }

    /**
     * 跳转到新的AvCallActivity
     *
     * @param selectedRecordItemPosition 选中重新进入的item表项,需等当前AVCall结束后再去加入
     */
    private void skipToNewAvCallActivity(final int selectedRecordItemPosition) {
        AVLogUtils.logWarning(TAG, "skipToNewAvCallActivity");
        // Every registered close listener is asked to close its call; the rejoin happens only from
        // a close-success callback.
        final List<OnAVCallCloseListener> callCloseListeners = (List<OnAVCallCloseListener>) (List) SingletonObjectHolder.getInstance()
                .findObjects(OnAVCallCloseListener.class);
        for (OnAVCallCloseListener closeListener : callCloseListeners) {
            closeListener.onAVCallClose(new OnAVCallCloseCallback() {
                @Override
                public void onAVCallCloseSuccess() {
                    // The list may have been refreshed or shrunk while the call was closing, so
                    // the stored position is checked first: for position 3 with only 2 items,
                    // nothing is rejoined.
                    if (mAvConversationList.size() > selectedRecordItemPosition) {
                        final AVConversation avConversation = mAvConversationList.get(selectedRecordItemPosition);
                        enterAvCallRoomAgain(avConversation);
                    }
                }
            });
        }
    }

    /**
     * 有网络时再次进入选中的AvCall房间
     *
     * @param avConversation
     */
    private void enterAvCallRoomAgain(AVConversation avConversation) {
        // Without a connection, no room parameters are built and only the notice dialog is shown.
        if (FSNetUtils.getInstance().isNetworkConnected(this)) {/*检查网络*/
            AVLogUtils.logWithCallInfo(TAG, "Go new AvCall : new AvConversation = " + avConversation);
            RoomType roomType = RoomType.ROOM_MULTI;
            int InitiatorId = avConversation.initiatorId;
            int incomingEmployeeId = mMyEmployeeId;
            int ringState = 3;
            // The room is built from the initiator and these members, and must hold the rejoining user.
            List<Integer> receivers = new ArrayList<>(avConversation.participantList);
            // The duplicate check keeps the user listed once: with participants [5, 7] and user 9
            // the list becomes [5, 7, 9], and with user 7 it stays [5, 7].
            if (!receivers.contains(incomingEmployeeId)) {
                receivers.add(incomingEmployeeId);
            }
            AVRoomParam roomParam = new AVRoomParam(mSessionId, roomType, avConversation.AppRoomId, InitiatorId, receivers, ringState);
            Intent avCallIntent = new Intent(this, AVActivity.class);
            // This extra makes AVViewUtils.gotoMultiOutDailView use the record presenter, and view
            // id 10004 selects that screen in AVActivity.
            avCallIntent.putExtra("key_av_call_enter_param", roomParam);
            avCallIntent.putExtra("KEY_AV_VIEW_ID", 10004);
            startActivity(avCallIntent);
        } else {
            new AlertDialog.Builder(AVCallOnRecordActivity.this, 3)
                    .setTitle("")
                    .setMessage("无网络连接，请检查您的网络")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVLogUtils.logWarning(TAG, "onResume");
        // Fetches only on the first resume, and only if no refresh message is already queued.
        if (!mHandler.hasMessages(MSG_REFRESH_AVCALL_RECORD) && mIsFirst) {/*如果没有发送刷新AVRecord 数据记录*/
            mIsFirst = false;
            refreshNewMultiAVCallRecord(AVCallOnRecordActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AVLogUtils.logWarning(TAG, "onDestroy");
        // Stops all per-row duration tasks before the listener is unregistered.
        mTimer.cancel();
        SingletonObjectHolder.getInstance().removeObject(recordChangeListener);
    }

    /**
     * 记录会话列表ListView的适配器
     */
    private class CallRecordAdapter extends BaseAdapter {
        /**
         * The same list object the activity owns, not a copy.
         */
        private List<AVConversation> conversations = null;
        private Context context = null;


        public CallRecordAdapter(Context context, List<AVConversation> conversations) {
            this.context = context;
            this.conversations = conversations;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; rows carry no stable id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            AVConversation avConversation = conversations.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fav_callon_one_record_item, parent, false);

                /*通话中item 的控件*/
                holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontalScrollView);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avcall_one_record_senderimage);//默认相当显示发起人的头像URL
                holder.nameView = (TextView) convertView.findViewById(R.id.avcall_one_record_name_info);
                holder.tipView = (TextView) convertView.findViewById(R.id.avcall_one_record_avcall_Tip);//加入此语音通话的人数
                holder.talkTimeView = (TextView) convertView.findViewById(R.id.avcall_one_record_talkTimeView); //通话持续时间戳

                // Captured once per inflated view. Each tick reads holder.conversation, so a
                // recycled row always shows the duration of the conversation bound to it last.
                final TextView talkTimeView = holder.talkTimeView;
                /*定时刷新语音通话的时间戳，并显示在界面中,即开启计时器--定时显示通话 的持续时间*/
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread does not touch the view directly; the update is posted
                        // to the main-thread handler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AVConversation current = holder.conversation;
                                // Rows whose conversation has no start time keep the empty text
                                // set in getView.
                                if (current != null && current.StartTime > 0) {
                                    talkTimeView.setText(CommonUtils.formatDuration(current.StartTime));
                                }
                            }
                        });
                    }
                }, 0, 1000);

                /*[点对点/多人群聊]的通话项删除按钮*/
                holder.deleteView = (TextView) convertView.findViewById(R.id.avcall_one_record_delete);//删除按钮
                // Both rows share one click listener, which tells the buttons apart by view id and
                // reads the row position from the tag.
                holder.deleteView.setOnClickListener(mOnClickListener);

                /*加入[点对点/多人群聊]的通话项item View*/
                holder.contentView = convertView.findViewById(R.id.avcall_one_record_content);
                holder.contentView.setOnClickListener(mOnClickListener);
                // Forces the content to screen width, matching mScreenWith.
                holder.contentView.getLayoutParams().width = mScreenWith;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rebound on every call, so recycled views point the timer and click tags at the
            // current position.
            holder.conversation = avConversation;
            holder.contentView.setTag(Integer.valueOf(position));
            holder.deleteView.setTag(Integer.valueOf(position));

            /*显示正在参与多方会话的人数*/
            holder.tipView.setText(String.format("%d人正在通话中", avConversation.participantList.size()));
            // Cleared when there is no start time, so a recycled row does not keep an earlier
            // duration.
            holder.talkTimeView.setText(avConversation.StartTime > 0 ? CommonUtils.formatDuration(avConversation.StartTime) : "");
            // The name and avatar come from the call's initiator, looked up in host contacts.
            User user = mContacts.getUser(avConversation.initiatorId);

            // If contacts has no such user, the name and avatar are cleared here.
            if (user != null) {
                String name = "";
                // A call the user started gets its own fixed text instead of the initiator's name.
                if (mMyEmployeeId == user.getId()) {
                    name = "你发起的语音通话正在进行";
                } else {
                    name = String.format("%s发起的电话会议正在进行", user.getName());
                }
                holder.nameView.setText(name);
                CommonUtils.displayAvatar(holder.avatarView, user.getImageUrl());
            } else {
                holder.nameView.setText("");
                holder.avatarView.setImageDrawable(null);
            }

            /*复位ViewHolder对应的HorizontalScrollView到最左侧*/
            if (holder.scrollView.getScrollX() != 0) {
                holder.scrollView.scrollTo(0, 0);
            }
            return convertView;
        }

        /**
         * Created once per inflated row and stored as the row view's tag.
         */
        public class ViewHolder {
            public HorizontalScrollView scrollView;//可左右滑动的ScrollView
            public View contentView;
            public ImageView avatarView;//发起人头像View
            public TextView nameView;//名称view
            public TextView tipView;//加入此次语音[多人群聊]的人数详情
            public TextView talkTimeView;//语音[多人群聊]的持续时间显示
            public TextView deleteView;//删除按钮项
            public AVConversation conversation;//当前绑定的通话会议
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in getView for both the content and the delete
            // view.
            final int position = (Integer) v.getTag();

            switch (v.getId()) {
                case R.id.avcall_one_record_content:

                    // While another call is active, the user is asked first; the dialog gets the
                    // handler, the position and the message code to use.
                    boolean isNeedShowMessageDialog = false;
                    FSAVCallManager faveAVCallManager = FSAVCallManager.getInstance();
                    if (faveAVCallManager.isInCall()) {/*如果正在通话中*/
                        isNeedShowMessageDialog = true;
                    }
                    if (isNeedShowMessageDialog) {
                        AVLogUtils.logWarning(TAG, "Show Dialog because of current AVCalling on ....");
                        AVDailogUtils.showJoinCallDialog(AVCallOnRecordActivity.this, mHandler, position, MSG_GO_NEW_ONE_AVCALL_RECORD);
                    } else {
                        AVLogUtils.logWarning(TAG, "enter AvCall room again.");
                        // No call is active, so the selected conversation is rejoined directly.
                        AVConversation avConversation = mAvConversationList.get(position);
                        enterAvCallRoomAgain(avConversation);
                    }
                    break;

                case R.id.avcall_one_record_delete://删除item表项，并将其状态更新为[REFUSE]
                    // Removed from the shared list first. The room id is then recorded as
                    // cancelled through the host AV storage, and a REFUSE status is sent with this
                    // device's id.
                    AVConversation avConversation = mAvConversationList.remove(position);
                    HostInterfaceManager.getAVContext().getAVSp().addOneCancelRoomId(AVCallOnRecordActivity.this, avConversation.AppRoomId);
                    AVLogUtils.logWarning(TAG, "Delete one AvCall Record, avConversation = " + avConversation);
                    UpdateMultiAVConversationUtil.updateMultiAVConversation(avConversation.AppRoomId, mSessionId,
                            FSAVParticipantStatus.REFUSE, -1, FSDeviceID.getDeviceID(AVCallOnRecordActivity.this), null);
                    mAdapter.notifyDataSetChanged();
                    // Only an emptied list switches to the no-record view; otherwise the list
                    // stays visible.
                    if (mAvConversationList.size() <= 0) {
                        mDataListView.setVisibility(View.GONE);
                        mNoRecordView.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;

            }
        }
    };
}
