/*
 * Carries out the room administrator's actions on the call room held by FSAVCallContextManager:
 * removing a member, muting or unmuting one member, and muting or unmuting all others. Each
 * outcome is reported to an AdminRoomManageView. Each action looks the member up in the
 * IAVCallRoomData and decides locally whether a request is needed. It then hands the room data a
 * callback that turns the asynchronous result into view calls. The current user is handled apart,
 * by switching the device microphone before telling the server. The constructor registers this
 * presenter for room state events, and unregisterListener undoes that.
 */
package com.sybefen.plugin.avcall.ui.adminmanager;

import android.util.Log;

import com.mibetra.fs.common_utils.ToastUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.communication.beans.ConversationMemberResult;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;
import com.sybefen.plugin.avcall.communication.beans.MuteAllMembersResult;
import com.sybefen.plugin.avcall.communication.beans.MuteSingleMemberResult;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.logic.roomdata.AVCallRoomDataImpl;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;
import com.sybefen.plugin.avcall.logic.roomdata.OnRoomStateChangeListener;

import java.util.ArrayList;

/**
 * Extending OnRoomStateChangeListener lets the room data report member and connection changes
 * straight to this presenter.
 */
public class AdminRoomManagePresenterImpl extends OnRoomStateChangeListener implements AdminRoomManagePresenter {

    private AdminRoomManageView view;
    private FSAVCallContextManager contextManager;
    private IAVCallRoomData roomData;
    /**
     * Filled from roomData.getRoomId() and passed, together with callId, to every remove and mute
     * request.
     */
    private long memberCount;
    private String callId;

    /**
     * The room id and session id are read once here, so later requests keep using these values for
     * the presenter's whole life.
     */
    public AdminRoomManagePresenterImpl(AdminRoomManageView view) {
        this.view = view;
        contextManager = FSAVCallContextManager.getInstance();
        roomData = contextManager.getRoomData();
        memberCount = roomData.getRoomId();
        callId = roomData.getSessionId();
        roomData.addRoomStateListener(this);
    }

    @Override
    public void updateMuteAllState() {
        // Mute-all is enabled only when at least two members have state 1. For members in states
        // 1, 0, 1 the count is 2, so it is enabled; a single state-1 member disables it.
        if (hasMultipleSilentMembers()) {
            view.setMuteAllEnabled(true);
        } else {
            view.setMuteAllEnabled(false);
        }
    }

    private boolean hasMultipleSilentMembers() {
        int silentMemberNum = 0;
        for(FSAVMemberInfo memberInfo : roomData.getMemberList()) {
            // Every member in the list is counted, the current user included, since nothing here
            // skips anyone.
            silentMemberNum = (memberInfo.getMemberResult().state == 1) ? silentMemberNum + 1 : silentMemberNum;
        }
        return silentMemberNum >= 2;
    }

    // Every member is treated as operable
    private boolean isOperable(FSAVMemberInfo memberInfo) {
        // Because this always returns true, the not-operable branches in removeMember,
        // setMemberMuted and getSilentMemberList never run.
        return true;
    }

    @Override
    public IAVCallRoomData getRoomData() {
        return roomData;
    }

    @Override
    public void removeMember(final int memberId) {
        // Both fields must be set; otherwise only an error is logged and the view receives no
        // result at all.
        if (!(view == null || roomData == null)) {
            // Progress is shown first, so every branch below, including both callbacks, ends with
            // hideProgress.
            view.showProgress();
            FSAVMemberInfo doc = roomData.getMember(memberId);
            if (doc == null) {
                // A member id not found in the room is reported as result 2, the same code a
                // failed request gives.
                view.showRemoveResult(memberId, 2);
                view.hideProgress();
            } else if (!isOperable(doc)) {
                view.showMuteToast(2, doc.getUser().getName(), 1);
                view.showRemoveResult(memberId, 3);
                view.hideProgress();
            } else {
                AVCallRoomDataImpl.OnAdminActionCallback<FSAVHttpResult> callback = new AVCallRoomDataImpl.OnAdminActionCallback<FSAVHttpResult>() {
                    @Override
                    public void onSuccess(FSAVHttpResult result) {
                        view.showRemoveResult(memberId, 1);
                        view.hideProgress();
                        // Removal changes the member list, so the mute-all button is recomputed
                        // from the new list; the failure path leaves it unchanged.
                        updateMuteAllState();
                    }

                    @Override
                    public void onFailure() {
                        view.showRemoveResult(memberId, 2);
                        view.hideProgress();
                    }
                };
                // Connected and disconnected members go through different room-data calls with the
                // same arguments and callback.
                if (doc.isConnected()) {
                    roomData.removeMember(memberCount, memberId, callId, callback);
                } else {
                    roomData.removeDisconnectedMember(memberCount, memberId, callId, callback);
                }
            }
        } else {
            AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "ERROR!!! view and model are null");
        }
    }

    @Override
    public void muteMember(final int memberId) {
        setMemberMuted(memberId, true);
    }

    @Override
    public void unmuteMember(final int memberId) {
        setMemberMuted(memberId, false);
    }

    /**
     * Unlike removeMember, this shows no progress, so no path here needs to hide it.
     */
    private void setMemberMuted(final int memberId, final boolean muted) {
        // Results go to setMemberMuteState when muting and to setMemberUnmuteState when unmuting.
        // The code is 1 for success, 2 for a failure or an unknown member, and 3 for a member that
        // is not operable.
        if (!(view == null || roomData == null)) {
            final FSAVMemberInfo memberToMute = roomData.getMember(memberId);
            if (memberToMute == null) {
                if (muted) {
                    view.setMemberMuteState(memberId, 2);
                } else {
                    view.setMemberUnmuteState(memberId, 2);
                }
                return;
            }
            // The current user is matched by employee id and never goes through the muteMember
            // request used for other members.
            if (memberId == CommonUtils.getEmployeeId()) {
                // The current user is muted through the local device
                boolean muteSelfResult = contextManager.getDevice().setMicEnabled(!muted);
                // The server is told only when the microphone switch succeeded. muteSelf is sent 0
                // to mute and 1 to unmute, and its callbacks only log.
                if (muteSelfResult) {
                    roomData.muteSelf(muted ? 0 : 1, 1, new AVCallRoomDataImpl.OnAdminActionCallback<FSAVHttpResult>() {
                        @Override
                        public void onSuccess(FSAVHttpResult result) {
                            AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "mute self success:" + result.StatusResult);
                        }

                        @Override
                        public void onFailure() {
                            AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "mute self fail!!!!");
                        }
                    });
                } else {
                    AVLogUtils.logInfo("AdminRoomManagePresenterImpl", "tencent audio context is calling");
                }
                // The view result follows the microphone switch at once and does not wait for
                // muteSelf, so a failed server call still shows success here.
                if (muted) {
                    view.setMemberMuteState(memberId, muteSelfResult ? 1 : 2);
                } else {
                    view.setMemberUnmuteState(memberId, muteSelfResult ? 1 : 2);
                }
            } else if (!isOperable(memberToMute)) {
                view.showMuteToast(1, memberToMute.getUser().getName(), 1);
                if (muted) {
                    view.setMemberMuteState(memberId, 3);
                } else {
                    view.setMemberUnmuteState(memberId, 3);
                }
            } else {
                AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "mute :" + muted + "memberState" + memberToMute.getMemberResult().IsSilent);
                // A request goes out only when the member's IsSilent is 1 for a mute or 0 for an
                // unmute. For example, muting a member whose IsSilent is 0 skips the request and
                // reports 2.
                if (memberToMute.getMemberResult().IsSilent == (muted ? 1 : 0)) {
                    // The value sent is 0 to mute and 1 to unmute, the opposite of the IsSilent
                    // value required above.
                    roomData.muteMember(memberId, memberCount, callId, muted ? 0 : 1, new AVCallRoomDataImpl.OnAdminActionCallback<MuteSingleMemberResult>() {
                        @Override
                        public void onSuccess(MuteSingleMemberResult result) {
                            if (muted) {
                                view.setMemberMuteState(memberId, 1);
                            } else {
                                view.setMemberUnmuteState(memberId, 1);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (muted) {
                                view.setMemberMuteState(memberId, 2);
                                ToastUtils.show("静音失败，请重试");
                            } else {
                                ToastUtils.show("取消静音失败，请重试");
                                view.setMemberUnmuteState(memberId, 2);
                            }
                        }
                    });
                } else {
                    AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "wrong state" + memberId);
                    if (muted) {
                        view.setMemberMuteState(memberId, 2);
                    } else {
                        view.setMemberUnmuteState(memberId, 2);
                    }
                }
            }
        } else {
            AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "ERROR!!! view and model are null");
        }
    }

    @Override
    public void onMembersUpdated() {
        // onMemberListFetched reuses this to refresh the list.
        view.refreshMemberList();
    }

    @Override
    public void onConnected() {
        // Mute-all is enabled on connection without counting silent members, so the next
        // updateMuteAllState call may disable it again.
        view.setMuteAllEnabled(true);
    }

    @Override
    public void onMemberListFetched(boolean isQuiet) {
        onMembersUpdated();
    }

    /**
     * Name and id of a member that getSilentMemberList collects for the mute-all warning toast.
     */
    private class LowVersionMemberInfo {
        public String name;
        public int memberId;
    }

    /**
     * Collects members other than the current user whose state is 1 and that are not operable.
     * Members with no member result are skipped.
     */
    private ArrayList<LowVersionMemberInfo> getSilentMemberList() {
        ArrayList<LowVersionMemberInfo> silentMemberList = new ArrayList<>();
        for (FSAVMemberInfo m : roomData.getMemberList()) {
            ConversationMemberResult result = m.getMemberResult();
            if (result == null) {
                continue;
            }
            if (result.UserId != CommonUtils.getEmployeeId()) {
                if (!isOperable(m) && result.state == 1) {
                    LowVersionMemberInfo memberInfo = new LowVersionMemberInfo();
                    memberInfo.name = m.getUser().getName();
                    memberInfo.memberId = m.getUser().getId();
                    silentMemberList.add(memberInfo);
                }
            }
        }
        return silentMemberList;
    }

    /**
     * Shows progress, then either reports failure at once or sends one batch request. Every path
     * that shows progress ends with hideProgress.
     */
    private void setAllMembersMuted(final boolean muteAll) {
        if (!(view == null || roomData == null)) {
            view.showProgress();
            if (roomData.getMemberList().size() > 0) {
                try {
                    // When unmuting all, the current user is first unmuted through the device and
                    // the server, but only if their IsSilent is 0. getMember can return null, and
                    // the exception that follows is caught and logged so the batch still runs.
                    if (!muteAll && roomData.getMember(CommonUtils.getEmployeeId()).getMemberResult().IsSilent == 0) {
                        contextManager.getDevice().setMicEnabled(!muteAll);
                        roomData.muteSelf(muteAll ? 0 : 1, 1, new AVCallRoomDataImpl.OnAdminActionCallback<FSAVHttpResult>() {
                            @Override
                            public void onSuccess(FSAVHttpResult result) {
                                AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "mute self success:" + result.StatusResult);
                            }

                            @Override
                            public void onFailure() {
                                AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "mute self fail!!!!");
                            }
                        });
                    }
                } catch (Exception e) {
                    AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", Log.getStackTraceString(e));
                }
                final ArrayList<LowVersionMemberInfo> lowVersionMembers = getSilentMemberList();
                // Gives up before any request when the list holds more entries than there are
                // other members. With 5 members, that takes 5 or more entries, and it is reported
                // as failure 2 with a toast naming the first entry.
                if (lowVersionMembers.size() > roomData.getMemberList().size() - 1) {
                    view.showMuteToast(1, lowVersionMembers.get(0).name, lowVersionMembers.size());
                    view.hideProgress();
                    if (muteAll) {
                        view.showMuteAllResult(2);
                    } else {
                        view.showUnmuteAllResult(2);
                    }
                    return;
                }

                // Picks the other members whose IsSilent matches the action: 1 when muting all, 0
                // when unmuting all. For example, muting with others at 1, 0, 1 sends two ids.
                ArrayList<Integer> memberIds = new ArrayList<>();
                for (FSAVMemberInfo m : roomData.getMemberList()) {
                    if (m.getUser().getId() != CommonUtils.getEmployeeId()) {
                        if ((m.getMemberResult().IsSilent == 1 && muteAll) ||
                                (m.getMemberResult().IsSilent == 0 && !muteAll)) {
                            memberIds.add(m.getUser().getId());
                        }
                    }
                }
                // One request carries all picked ids, with 0 meaning mute and 1 unmute, as in the
                // single-member call.
                roomData.muteMembers(memberIds, memberCount, callId, muteAll ? 0 : 1,
                        new AVCallRoomDataImpl.OnAdminActionCallback<MuteAllMembersResult>() {
                            @Override
                            public void onSuccess(MuteAllMembersResult result) {
                                // The not-operable warning is shown on success and on failure
                                // alike, before the result.
                                if (!lowVersionMembers.isEmpty()) {
                                    view.showMuteToast(1, lowVersionMembers.get(0).name, lowVersionMembers.size());
                                }
                                view.hideProgress();
                                if (muteAll) {
                                    view.showMuteAllResult(1);
                                } else {
                                    view.showUnmuteAllResult(1);
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (!lowVersionMembers.isEmpty()) {
                                    view.showMuteToast(1, lowVersionMembers.get(0).name, lowVersionMembers.size());
                                }
                                view.hideProgress();
                                if (muteAll) {
                                    ToastUtils.show("全员静音失败");
                                    view.showMuteAllResult(2);
                                } else {
                                    ToastUtils.show("全员取消静音失败");
                                    view.showUnmuteAllResult(2);
                                }
                            }
                        });
            } else {
                // An empty member list reports failure 2 without sending any request.
                AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "list is null");
                if (muteAll) {
                    view.showMuteAllResult(2);
                } else {
                    view.showUnmuteAllResult(2);
                }
                view.hideProgress();
            }
        } else {
            AVLogUtils.logWithCallInfo("AdminRoomManagePresenterImpl", "ERROR!!! view and model are null");
        }
    }

    @Override
    public void muteAllMembers() {
        setAllMembersMuted(true);
    }

    @Override
    public void unmuteAllMembers() {
        setAllMembersMuted(false);
    }

    @Override
    public void unregisterListener() {
        // Pairs with the constructor's addRoomStateListener; call it once the screen no longer
        // needs room state events.
        roomData.removeRoomStateListener(this);
    }
}
