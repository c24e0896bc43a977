/*
 * Shows a meeting-management screen listing the room members held by the presenter's room data.
 * From here the admin can toggle each member's mute state, mute or unmute everyone, and remove a
 * member by long-pressing a row. The fragment forwards these actions to the presenter, which
 * reports results back through the AdminRoomManageView callbacks. Those callbacks refresh the list
 * and the mute-all button. mutingList is kept index-aligned with the member list so each row can
 * show a progress bar while its request is pending. A Timer fades the top tip text back three
 * seconds after a mute or remove notice.
 */
package com.sybefen.plugin.avcall.ui.adminmanager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.dialogs.CommonDialog;
import com.mibetra.fs.dialogs.CustomListDialog;
import com.sybefen.fscommon_res.common_view.CommonTitleView;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.view.AVOneMemberLayout;
import com.sybefen.plugin.avcall.common.view.bean.AVMemberViewItem;
import com.sybefen.plugin.avcall.common.view.dialog.LoadingDialog;
import com.sybefen.plugin.avcall.communication.beans.ConversationMemberResult;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.ui.AVViewUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdminRoomManagerFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdminRoomManageView {
    private static final String TAG = "AdminRoomManagerFragment";

    private ListView listView;
    private Button muteAllButton;
    private TextView tipText;
    private TextView lowVersionTipText;
    private ListViewAdapter adapter;
    /**
     * Both fades last 300 ms and use fillAfter, so each view keeps its end alpha after the
     * animation finishes.
     */
    private AlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;
    private LoadingDialog loadingDialog;
    private ArrayList<IsMuting> mutingList = new ArrayList<>();//存储群成员的禁言处理情况

    /**
     * The timer runs refreshTask on its own thread. refreshTask is recreated on every
     * scheduleRefresh, because a TimerTask cannot be scheduled twice.
     */
    private Timer timer;
    private TimerTask refreshTask;
    private CommonTitleView titleView;
    private AdminRoomManagePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // initViews must run before initData, because initData attaches the adapter created in
        // initViews to listView.
        View view = layoutInflater.inflate(R.layout.fav_fragment_admin_management, null);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        titleView = (CommonTitleView) view.findViewById(R.id.title);
        titleView.addLeftAction("", R.drawable.btn_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AVViewUtils.closeAdminView(AdminRoomManagerFragment.this.getActivity());
            }
        });
        titleView.setTitle("会议管理");

        tipText = (TextView) view.findViewById(R.id.tv_top_tip);
        lowVersionTipText = (TextView) view.findViewById(R.id.tv_top_tip_low_version);
        listView = (ListView) view.findViewById(R.id.lv_content);
        muteAllButton = (Button) view.findViewById(R.id.tv_all_member_mute);
        muteAllButton.setOnClickListener(this);

        //去掉按钮点击时的默认状态动画
        if (Build.VERSION.SDK_INT >= 21) {
            muteAllButton.setStateListAnimator(null);
        }

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText(getResources().getString(R.string.fav_admin_action_processing));
        adapter = new ListViewAdapter();
        listView.setOnItemLongClickListener(this);
    }

    /**
     * The presenter is created first because syncMutingList and updateMuteAllText both read
     * presenter.getRoomData().
     */
    private void initData() {
        presenter = new AdminRoomManagePresenterImpl(this);
        listView.setAdapter(adapter);

        // The constructor with a name starts a non-daemon timer thread with that name; onDestroy
        // cancels it.
        timer = new Timer("3s");
        createRefreshTask();

        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(300);
        showAnimation.setFillAfter(true);
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(300);
        hideAnimation.setFillAfter(true);

        // Builds the per-member processing entries before any row is drawn, since getView reads
        // mutingList by the same index as the member list.
        syncMutingList();
        updateMuteAllText();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays disabled until the presenter reports the mute-all state through setMuteAllEnabled.
        muteAllButton.setEnabled(false);
        presenter.updateMuteAllState();//更新全部禁言按钮状态
    }

    /**
     * The task runs on the Timer thread, so it posts the animation to the UI thread, where the tip
     * views may be touched.
     */
    private void createRefreshTask() {
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playRefreshAnimation();
                    }
                });
            }
        };
    }

    /**
     * Each bound row gets its own listener that captures the row position. A click marks that
     * member as processing, swaps the icon for a spinner at once, and sends a mute or unmute
     * request chosen from the member's IsSilent value.
     */
    private class PositionOnclickListener implements View.OnClickListener {
        private int position;

        public PositionOnclickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AVLogUtils.logWithCallInfo(TAG, "position click: " + position);
            // The flag is set before the request so that any redraw of this row while waiting
            // shows the progress bar rather than the icon.
            mutingList.get(position).processing.set(true);

            // The boxed position equals the Integer tag that getView sets on the mute layout, so
            // only the visible row for this position is found. Rows scrolled off screen are not
            // found, and only the log line is written.
            RelativeLayout muteLayout = (RelativeLayout) listView.findViewWithTag(position);
            if (muteLayout != null) {
                View icon = muteLayout.findViewById(R.id.iv_icon);
                icon.setVisibility(View.GONE);
                View progressBar = muteLayout.findViewById(R.id.pb_progress);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                AVLogUtils.logWithCallInfo(TAG, "ERROR");
            }

            ConversationMemberResult conversationMemberResult = presenter.getRoomData().getMemberList().get(position).getMemberResult();
            if (conversationMemberResult != null) {
                // An IsSilent of 0 sends unmuteMember and any other value sends muteMember.
                // getView uses the same test to pick between the two mute icons.
                if (conversationMemberResult.IsSilent == 0) {
                    AVLogUtils.logWithCallInfo(TAG, "cancel mute " + conversationMemberResult.IsSilent);
                    presenter.unmuteMember(conversationMemberResult.UserId);
                } else {
                    AVLogUtils.logWithCallInfo(TAG, "mute " + conversationMemberResult.IsSilent);
                    presenter.muteMember(conversationMemberResult.UserId);
                }
            }
        }
    }

    /**
     * 同步禁言列表，和memberlist一致，下标一一对应
     */
    private void syncMutingList() {
        // Rebuilds the list in current member order and reuses any existing entry whose memberId
        // matches. A request still in flight keeps its processing flag when members are reordered.
        // Example: old entries [5, 9] and members [9, 7, 5] give [entry 9, new 7, entry 5].
        ArrayList<IsMuting> syncedMuteList = new ArrayList<>();
        for (int i = 0; i < presenter.getRoomData().getMemberList().size(); i++) {
            FSAVMemberInfo conferenceMemberResult = presenter.getRoomData().getMemberList().get(i);
            // A null member aborts the whole sync, leaving the previous mutingList untouched.
            if (conferenceMemberResult == null) {
                AVLogUtils.logWithCallInfo(TAG, "size error");
                return;
            }

            boolean found = false;
            for (IsMuting isMuting : mutingList) {
                if (isMuting.memberId == conferenceMemberResult.getUser().getId()) {
                    syncedMuteList.add(isMuting);
                    found = true;
                    break;
                }
            }

            if (!found) {
                syncedMuteList.add(new IsMuting(conferenceMemberResult.getUser().getId()));
            }
        }

        // The existing list object is refilled rather than replaced, so every reference to
        // mutingList keeps seeing the same list.
        mutingList.clear();
        mutingList.addAll(syncedMuteList);
    }

    /**
     * 刷新成员列表
     */
    @Override
    public void refreshMemberList() {
        // The list is synced before notifyDataSetChanged because getView indexes mutingList with
        // each row position.
        syncMutingList();
        adapter.notifyDataSetChanged();
        updateMuteAllText();
        presenter.updateMuteAllState();
    }

    @Override
    public void setMuteAllEnabled(boolean enabled) {
        muteAllButton.setEnabled(enabled);
    }

    /**
     * Holds one member's id and whether a mute or unmute request for that member is waiting for
     * its result.
     */
    private class IsMuting {
        public long memberId = 0;
        /**
         * Set to true by a row click and back to false by setMemberMuteState or
         * setMemberUnmuteState.
         */
        public AtomicBoolean processing;

        public IsMuting(long memberId) {
            this.memberId = memberId;
            processing = new AtomicBoolean(false);
        }
    }

    @Override
    public void finishScreen() {

    }

    @Override
    public void showNotification() {

    }

    @Override
    public void showMessage(String message) {
        CommonUtils.showToast(message);
    }

    @Override
    public void setPresenter(AdminRoomManagePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 成员禁言、移除提示
     */
    @Override
    public void showMuteToast(int type, String name, int count) {
        // Type 1 picks the mute texts and type 2 the removal texts. A count of 1 or less formats
        // with the name only, and a larger count formats with both name and count. Any other type
        // leaves the text as it was but still swaps the tips below.
        if (type == 1) {//禁言提示
            if (count <= 1) {
                lowVersionTipText.setText(String.format(getResources().getString(R.string.fav_admin_manage_top_tip_mute_low_version_1), name));
            } else {
                lowVersionTipText.setText(String.format(getResources().getString(R.string.fav_admin_manage_top_tip_mute_low_version_2), name, count));
            }
        } else if (type == 2) {//踢人提示
            if (count <= 1) {
                lowVersionTipText.setText(String.format(getResources().getString(R.string.fav_admin_manage_top_tip_remove_low_version_1), name));
            } else {
                lowVersionTipText.setText(String.format(getResources().getString(R.string.fav_admin_manage_top_tip_remove_low_version_2), name, count));
            }
        }

        // The notice replaces the normal tip immediately. scheduleRefresh then fades the normal
        // tip back in after three seconds.
        tipText.setAlpha(0);
        lowVersionTipText.setAlpha(1);
        scheduleRefresh();
    }

    @Override
    public void showProgress() {
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A linear search by member id. It returns null when the member is no longer in mutingList,
     * for example after it left and the list was resynced.
     */
    private IsMuting findMuting(int memberId) {
        IsMuting isMuting = null;
        for (IsMuting ism : mutingList) {
            if (ism.memberId == memberId) {
                isMuting = ism;
                break;
            }
        }

        return isMuting;
    }

    /**
     * 禁言成员结果
     */
    @Override
    public void setMemberMuteState(int memberId, int success) {
        // A result for a member that is not found is ignored entirely, including the statistics
        // call.
        IsMuting isMuting = findMuting(memberId);
        if (isMuting != null) {
            isMuting.processing.set(false);
            // On success the member data is resynced and redrawn. On failure only the rows are
            // redrawn, so the cleared flag brings back the icon in place of the spinner.
            if (success == 1) {
                FSAVStatHelper.getInstance().onMuteMemberResult(true);
                refreshMemberList();
            } else {
                FSAVStatHelper.getInstance().onMuteMemberResult(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 取消禁言成员结果
     */
    @Override
    public void setMemberUnmuteState(int memberId, int success) {
        IsMuting isMuting = findMuting(memberId);
        if (isMuting != null) {
            isMuting.processing.set(false);
            if (success == 1) {
                FSAVStatHelper.getInstance().onUnmuteMemberResult(true);
                refreshMemberList();
            } else {
                FSAVStatHelper.getInstance().onUnmuteMemberResult(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showRemoveResult(int userId, int success) {
        if (success == 1) {
            //直接刷新列表
            refreshMemberList();
        }
    }

    /**
     * 全部禁言结果
     */
    @Override
    public void showMuteAllResult(int success) {
        // Only success is handled. It redraws the rows and the button text but does not resync
        // mutingList or ask for the enabled state.
        if (success == 1) {
            refreshList();
        }
    }

    @Override
    public void showUnmuteAllResult(int success) {
        if (success == 1) {
            refreshList();
        }
    }

    /**
     * Redraws the rows and the mute-all label without touching mutingList.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateMuteAllText();
    }

    /**
     * Cancelling the pending task first means repeated notices within three seconds restart the
     * countdown instead of queuing several fades.
     */
    private void scheduleRefresh() {
        refreshTask.cancel();
        createRefreshTask();
        timer.schedule(refreshTask, 3000);
    }

    private void playRefreshAnimation() {
        // Animations still attached from an earlier run are cancelled and cleared before the same
        // objects are restarted.
        if (showAnimation != null && showAnimation.hasStarted()) {
            showAnimation.cancel();
            tipText.clearAnimation();
        }

        if (hideAnimation != null && hideAnimation.hasStarted()) {
            hideAnimation.cancel();
            lowVersionTipText.clearAnimation();
        }

        // Resets the alpha that showMuteToast set to 0. Otherwise the view stays invisible while
        // the fade animation runs.
        tipText.setAlpha(1);
        tipText.startAnimation(showAnimation);

        lowVersionTipText.startAnimation(hideAnimation);
    }

    /**
     * Returns false as soon as one member is found that is connected, is not the compere
     * (IsCompere 0) and has a nonzero IsSilent. An empty list therefore counts as all muted.
     */
    private boolean isAllMuted() {
        boolean allMuted = true;
        for (FSAVMemberInfo member : presenter.getRoomData().getMemberList()) {
            if (member.getMemberResult().IsSilent != 0 && member.isConnected() && member.getMemberResult().IsCompere == 0) {
                allMuted = false;
                break;
            }
        }

        return allMuted;
    }

    /**
     * 提示弹窗
     **/
    public CommonDialog showConfirmDialog(Context context, String content, String title, String positiveText, String negativeText, boolean hasNegativeButton, boolean cancelOnBack, boolean backEnabled, boolean canceledOnTouchOutside, final View.OnClickListener enterClickListener, final View.OnClickListener cancelClickListener) {
        // Returns null without showing anything when the context is a finishing Activity.
        // Otherwise it returns the dialog already shown.
        final CommonDialog currentDialog;

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        } else {
            currentDialog = new CommonDialog(context, null);
            currentDialog.setListener(new CommonDialog.myDiaLogListener() {
                @Override
                public void onButtonClick(View v) {

                    // Both buttons dismiss the dialog before calling their listener. A null
                    // listener only dismisses.
                    switch (v.getId()) {
                        case R.id.button_mydialog_enter:
                            currentDialog.dismiss();
                            if (enterClickListener != null) {
                                enterClickListener.onClick(v);
                            }
                            break;
                        case R.id.button_mydialog_cancel:
                            currentDialog.dismiss();
                            if (cancelClickListener != null) {
                                cancelClickListener.onClick(v);
                            }
                            break;
                    }
                }
            });
            if (!TextUtils.isEmpty(title)) {
                currentDialog.setTitle(title);
            }

            // An empty positive text falls back to a default label, and an empty negative text
            // does the same at the cancel button below.
            if (TextUtils.isEmpty(positiveText)) {
                positiveText = "确定";
            }
            // Without a negative button, mode 2 is set on the dialog instead of a cancel label.
            if (!hasNegativeButton) {
                currentDialog.setMode(2);
            } else {
                String neutralText = TextUtils.isEmpty(negativeText) ? "取消" : negativeText;
                currentDialog.setCancelButtonText(neutralText);
            }
            currentDialog.setBackDismissible(backEnabled);
            currentDialog.setCancelOnBack(cancelOnBack);
            currentDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            currentDialog.setEnterButtonText(positiveText);
            currentDialog.setContent(content);
            currentDialog.show();
        }
        return currentDialog;
    }

    private void showMuteAllDialog() {
        // The state is captured when the dialog opens, so confirming performs the action that
        // matches the text the dialog showed.
        final boolean allMuted = isAllMuted();
        String sign;
        if (allMuted) {
            FSAVStatHelper.getInstance().onUnmuteAllDialogShow();
            sign = getResources().getString(R.string.fav_admin_manage_cancel_all_mute_sing);
        } else {
            FSAVStatHelper.getInstance().onMuteAllDialogShow();
            sign = getResources().getString(R.string.fav_admin_manage_all_mute_sign);
        }

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVLogUtils.logWithCallInfo(TAG, "mute all :" + allMuted);
                if (allMuted) {//全部禁言
                    presenter.unmuteAllMembers();
                    FSAVStatHelper.getInstance().onUnmuteAllConfirm();
                } else {
                    presenter.muteAllMembers();//发送全部禁言消息
                    FSAVStatHelper.getInstance().onMuteAllConfirm();
                }
            }
        };

        // Unlike confirm, cancel re-reads the current state to choose which statistic to record.
        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllMuted()) {//全部禁言
                    FSAVStatHelper.getInstance().onUnmuteAllCancel();
                } else {
                    FSAVStatHelper.getInstance().onMuteAllCancel();
                }
            }
        };
        // The empty title is skipped by showConfirmDialog. The flags give a cancel button, cancel
        // on back, back dismissal off and dismissal on an outside touch.
        showConfirmDialog(getActivity(), sign, "", getResources().getString(R.string.fav_button_positive), getResources().getString(R.string.fav_button_negative), true, true, false, true, onClick, cancelClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_member_mute:
                showMuteAllDialog();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // Position 0 opens no dialog, but the event is still consumed by returning true.
        if (position != 0) {
            try {
                FSAVStatHelper.getInstance().onMemberLongClick();
                // The id is read now, so the removal request targets this member even if the list
                // changes while the dialog is open.
                final int memberId = presenter.getRoomData().getMemberList().get(position).getUser().getId();
                CustomListDialog dialog = new CustomListDialog(getActivity());
                dialog.setTitleColor(R.color.context_menu_title);
                dialog.hideBottomLine(View.GONE);
                dialog.setTitleText(presenter.getRoomData().getMemberList().get(position).getUser().getName());
                dialog.setItems(new String[]{getResources().getString(R.string.fav_admin_manage_remove_person)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        FSAVStatHelper.getInstance().onRemoveMemberClick();
                        // Removal is refused while the room has two or fewer members, and a toast
                        // is shown instead.
                        if (presenter.getRoomData().getMemberList().size() <= 2) {
                            ToastUtils.show(getResources().getString(R.string.fav_remove_member_more_than_2));
                        } else {
                            AVLogUtils.logWithCallInfo(TAG, "admin remove single person ");
                            presenter.removeMember(memberId);
                        }
                    }
                });

                dialog.show();
            } catch (Exception e) {
                AVLogUtils.logWithCallInfo(TAG, Log.getStackTraceString(e));
            }
        }
        return true;
    }

    /**
     * Caches the row's child views on the row itself so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        public AVOneMemberLayout avatarLayout;
        public TextView nameText;
        public RelativeLayout muteLayout;
        public ImageView muteIcon;
        public ProgressBar progressBar;
        public TextView managerText;
    }

    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return presenter.getRoomData().getMemberList().size();
        }

        @Override
        public Object getItem(int i) {
            return presenter.getRoomData().getMemberList().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled view without a holder tag is inflated again rather than cast.
            if (view == null || view.getTag() == null) {
                view = View.inflate(getActivity(), R.layout.fav_admin_manage_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.avatarLayout = (AVOneMemberLayout) view.findViewById(R.id.av_icon);
                viewHolder.avatarLayout.enlarge();//放大头像
                viewHolder.avatarLayout.setSpeakingStatusEnable(false);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.managerText = (TextView) view.findViewById(R.id.tv_manager);
                viewHolder.muteLayout = (RelativeLayout) view.findViewById(R.id.rl_mute);
                viewHolder.muteIcon = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            FSAVMemberInfo member = presenter.getRoomData().getMemberList().get(i);
            AVMemberViewItem tile = new AVMemberViewItem(i, presenter.getRoomData().getMemberList().size(), member);
            if (tile.getMemberInfo() == null) {
                AVLogUtils.logWithCallInfo(TAG, "error");
            } else {
                ConversationMemberResult conversationMemberResult = member.getMemberResult();
                viewHolder.avatarLayout.setExAVMemberInfo(tile);
                // The current user is shown as "我" instead of their name. The compere's name is
                // drawn in blue and the manager label is shown only for the compere.
                String name = tile.getMemberInfo().getUser().getId() == CommonUtils.getEmployeeId() ? "我" : tile.getMemberInfo().getUser().getName();
                viewHolder.nameText.setText(name);
                viewHolder.nameText.setTextColor(member.getMemberResult().IsCompere == 1 ? Color.parseColor("#61A7F2") : Color.parseColor("#333333"));
                viewHolder.managerText.setVisibility(member.getMemberResult().IsCompere == 1 ? View.VISIBLE : View.GONE);
                viewHolder.muteIcon.setOnClickListener(new PositionOnclickListener(i));

                // Members that are not connected get no mute control at all. Connected members
                // show either the spinner, while their request is processing, or an icon chosen by
                // IsSilent.
                if (member.isConnected()) {
                    viewHolder.muteLayout.setVisibility(View.VISIBLE);
                    if (!mutingList.get(i).processing.get()) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.muteIcon.setVisibility(View.VISIBLE);

                        if (conversationMemberResult != null && conversationMemberResult.IsSilent == 0) {
                            viewHolder.muteIcon.setImageResource(R.drawable.fav_manage_mute);
                        } else {
                            viewHolder.muteIcon.setImageResource(R.drawable.fav_manage_no_mute);
                        }
                    } else {
                        viewHolder.muteIcon.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.muteLayout.setVisibility(View.GONE);
                }

                // The position tag lets PositionOnclickListener find this row's mute layout with
                // findViewWithTag.
                viewHolder.muteLayout.setTag(i);
            }

            return view;
        }
    }

    /**
     * The label follows isAllMuted: the cancel-all text when every connected non-compere member
     * has IsSilent 0, the mute-all text otherwise.
     */
    private void updateMuteAllText() {
        if (isAllMuted()) {
            muteAllButton.setText(getResources().getString(R.string.fav_admin_manage_cancel_all_mute));
        } else {
            muteAllButton.setText(getResources().getString(R.string.fav_admin_manage_all_mute));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AVLogUtils.logWithCallInfo(TAG, "admin fragment destroy");
        // Cancelling both the task and the timer stops any pending fade from posting to an
        // activity that is going away.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (timer != null) {
            timer.cancel();
        }

        // Unregisters the presenter's listener so no further result callbacks reach this destroyed
        // fragment.
        if (presenter != null) {
            presenter.unregisterListener();
        }
    }

    @Override
    public void removeNotification() {

    }
}
