/*
 * Declares the listener that InfoUploadHttpCallback reports to: the raw result on success, or a
 * detail-free error.
 */
package com.sybefen.plugin.avcall.communication;

import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

public class UploadInformationUtils {

    public interface InfoUploadCallback{
        public void onSuccess(FSAVHttpResult fsavHttpResult);
        public void onError();
    }

}
