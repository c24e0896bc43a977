/*
 * Declares the callback that receives a heartbeat time-span result, or a bare failure with no
 * details.
 */
package com.sybefen.plugin.avcall.communication;

import com.sybefen.plugin.avcall.communication.beans.GetBeatHeartTimeSpanResult;

public class GetBeatHeartTimeSpanUtils {
    public interface OnGetBeatHeartTimeSpanCallback {
        void onSuccess(GetBeatHeartTimeSpanResult BeatHeartTimeSpan);
        void onFailed();
    }

}
