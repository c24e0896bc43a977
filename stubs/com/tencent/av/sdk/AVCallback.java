// Stand-in for the audio/video SDK's completion callback (0 = success).
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String message);
}
