/*
 * Sends a mute notice for one member using the same MuteAllmembersNotice action as
 * MuteAllmembersUtils, with the single user id wrapped in a one-element list. The conversation id,
 * ForceSpeaker and MuteAll follow as M2 to M4. Success forwards a MuteSingleMemberResult, and AV
 * or web API errors are logged and become onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.MuteSingleMemberResult;

import java.util.ArrayList;

public class MuteSingleMemberUtils {
    public interface GetConversationMemberResultCallback{
        void onSuccess(MuteSingleMemberResult MuteSingleMember);
        void onFailed();
    }

    public static void muteSingleMember(int UserId, long conversationID, String ForceSpeaker,int MuteAll,final GetConversationMemberResultCallback callback) {
        // The raw ArrayList wraps the int id so that M1 has the same list shape as in the
        // all-members request; for example, UserId 42 is sent as the list [42].
        ArrayList arrayList = new ArrayList<Integer>();
        arrayList.add(UserId);
        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation"
                , "MuteAllmembersNotice"
                , WebApiParameterList.create().with("M1", arrayList).with("M2",conversationID).with("M3",ForceSpeaker).with("M4",MuteAll)
                , new FSAVHttpCallback<MuteSingleMemberResult>() {
                    @Override
                    public void onSuccess(MuteSingleMemberResult result) {
                        // callback must be non-null when a reply succeeds, because this path calls
                        // it without a check.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onAVError(AVResponseCode errorCode) {
                        AVLogUtils.logWithCallInfo("MuteSingleMemberUtils", "failed with AVResponseCode:" + errorCode.toString());
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onWebApiError(int errorCode, String errorMessage) {
                        AVLogUtils.logWithCallInfo("MuteSingleMemberUtils", "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });


    }
}
