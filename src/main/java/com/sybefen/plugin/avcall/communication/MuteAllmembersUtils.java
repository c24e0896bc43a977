/*
 * Sends MuteAllmembersNotice for a conversation with a list of user ids, a ForceSpeaker string and
 * a MuteAll int, passed positionally as M1 to M4, and reports the result to a nested callback.
 * Success hands over the whole MuteAllMembersResult. AV and web API errors are logged under a
 * fixed tag, and both become onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.MuteAllMembersResult;

import java.util.ArrayList;

public class MuteAllmembersUtils {
    public interface GetConversationMemberResultCallback{
        void onSuccess(MuteAllMembersResult MuteAllmembers);
        void onFailed();
    }

    /**
     * UserId goes in as a single M1 value holding the whole list, and the method returns before
     * the reply arrives.
     */
    public static void muteAllMembers(ArrayList<Integer> UserId, long conversationID, String ForceSpeaker,int MuteAll,final GetConversationMemberResultCallback callback) {
        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation"
                , "MuteAllmembersNotice"
                , WebApiParameterList.create().with("M1", UserId).with("M2",conversationID).with("M3",ForceSpeaker).with("M4",MuteAll)
                , new FSAVHttpCallback<MuteAllMembersResult>() {
                    @Override
                    public void onSuccess(MuteAllMembersResult result) {
                        // callback is called here without a null check, so it must be non-null
                        // whenever a reply succeeds.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onAVError(AVResponseCode errorCode) {
                        AVLogUtils.logWithCallInfo("MuteAllmembersUtils", "failed with AVResponseCode:" + errorCode.toString());
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onWebApiError(int errorCode, String errorMessage) {
                        AVLogUtils.logWithCallInfo("MuteAllmembersUtils", "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });


    }
}
