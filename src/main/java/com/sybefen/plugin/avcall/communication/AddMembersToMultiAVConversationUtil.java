/*
 * Sends the AddMembersToMultiAVConversation action to the FHE/EM1AAV/AVConversation endpoint and
 * reports the outcome through a small callback. addMembers checks its inputs, packs the user IDs,
 * room ID and token as parameters M1, M2 and M3, and passes an FSAVHttpCallback whose three hooks
 * map to onStatusReceived or onFailure.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.AddMemebersToMultiAVConversationResult;

import java.util.List;

public class AddMembersToMultiAVConversationUtil {
    private final static String TAG = AddMembersToMultiAVConversationUtil.class.getSimpleName();

    public interface OnAddMembersToMultiAVConversationCallback {
        void onStatusReceived(int StatusResult);

        void onFailure();
    }


    /**
     * When AppRoomID is 0 or the ID list is null or empty, the method returns without sending a
     * request and without calling the callback, so callers get no notice. AppRoomToken is not
     * checked.
     */
    public static void addMembers(List<Integer> CallUserIDs, long AppRoomID,
                                  String AppRoomToken, final OnAddMembersToMultiAVConversationCallback callback) {
        AVLogUtils.logWithCallInfo(TAG, "addMembers receiverIds=" + CallUserIDs + "," +
                "AppRoomId=" + AppRoomID + ",sessionId=" + AppRoomToken);
        if (AppRoomID == 0 || CallUserIDs == null || CallUserIDs.isEmpty()) {
            AVLogUtils.logWithCallInfo(TAG,
                    "addMembersToMultiAVConversation,AppRoomId == 0 || receiverIds == null || receiverIds"
                            + ".isEmpty()");
            return;
        }
        // The whole ID list goes into M1 as one value, followed by the room ID in M2 and the token
        // in M3.
        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation",
                "AddMembersToMultiAVConversation",
                WebApiParameterList.create().with("M1", CallUserIDs)
                        .with("M2", AppRoomID).with("M3",AppRoomToken),
                new FSAVHttpCallback<AddMemebersToMultiAVConversationResult>() {
                    @Override
                    public void onSuccess(AddMemebersToMultiAVConversationResult result) {
                        if (callback != null) {
                            callback.onStatusReceived(result.StatusResult);
                        }
                    }

                    @Override
                    public void onAVError(AVResponseCode responseCode) {
                        AVLogUtils.logWithCallInfo(TAG, "failed with AVResponseCode:" + responseCode.toString());
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onWebApiError(int code, String error) {
                        AVLogUtils.logWithCallInfo(TAG, "failed with WebApiError:code=" + code + ",error=" + error);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }
}
