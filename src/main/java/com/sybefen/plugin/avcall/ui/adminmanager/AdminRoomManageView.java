/*
 * Callbacks through which the presenter drives the admin screen. Results arrive as int codes,
 * where the presenter sends 1 for success and 2 for failure.
 */
package com.sybefen.plugin.avcall.ui.adminmanager;

import com.sybefen.plugin.avcall.ui.BaseView;

public interface AdminRoomManageView extends BaseView<AdminRoomManagePresenter> {
    void showRemoveResult(int memberId, int success);
    void setMuteAllEnabled(boolean enabled);
    void setMemberMuteState(int memberId, int state);
    void setMemberUnmuteState(int memberId, int state);
    void showMuteToast(int state, String name, int size);
    void showMuteAllResult(int state);
    void showUnmuteAllResult(int state);
    void showProgress();
    void hideProgress();
    void refreshMemberList();
}
