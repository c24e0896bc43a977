// Stand-in for the audio/video SDK's audio device: microphone, speaker/headset output through the system AudioManager (a plugged headset takes the sound), audio service.
package com.tencent.av.sdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

public class AVAudioCtrl {
    public static final int OUTPUT_MODE_HEADSET = 0;
    public static final int OUTPUT_MODE_SPEAKER = 1;
    static final int AUDIO_KBPS = 24;

    private final AVContext avContext;
    boolean micOn;
    private int outputMode = OUTPUT_MODE_HEADSET;
    private boolean traeRunning;
    private Delegate delegate;
    /** While the audio service runs, a plugged wired headset takes the sound from the speaker. */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("state", 0) == 1 && outputMode == OUTPUT_MODE_SPEAKER) {
                setAudioOutputMode(OUTPUT_MODE_HEADSET);
            }
        }
    };

    public static class Delegate {
        protected void onOutputModeChange(int outputMode) {
        }
    }

    AVAudioCtrl(AVContext avContext) {
        this.avContext = avContext;
    }

    private AudioManager audioManager() {
        return (AudioManager) avContext.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Opening needs the record-audio permission; false when it is refused. */
    public boolean enableMic(boolean enable) {
        if (enable && avContext.context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        micOn = enable;
        // Only the system microphone mute flag changes here and no audio is captured or sent,
        // unlike the SDK, which records from the microphone and sends the sound into the room.
        audioManager().setMicrophoneMute(!enable);
        return true;
    }

    public boolean setAudioOutputMode(final int mode) {
        if (mode != OUTPUT_MODE_HEADSET && mode != OUTPUT_MODE_SPEAKER) {
            return false;
        }
        outputMode = mode;
        audioManager().setSpeakerphoneOn(mode == OUTPUT_MODE_SPEAKER);
        avContext.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onOutputModeChange(mode);
                }
            }
        });
        return true;
    }

    public int getAudioOutputMode() {
        return outputMode;
    }

    public boolean startTRAEService() {
        if (!traeRunning) {
            avContext.context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
        traeRunning = true;
        audioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
        return true;
    }

    public boolean stopTRAEService() {
        if (traeRunning) {
            avContext.context.unregisterReceiver(headsetReceiver);
        }
        traeRunning = false;
        audioManager().setMode(AudioManager.MODE_NORMAL);
        return true;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public String getQualityTips() {
        return "mic=" + (micOn ? "on" : "off") + ", output=" + (outputMode == OUTPUT_MODE_SPEAKER ? "speaker" : "headset")
                + ", service=" + (traeRunning ? "running" : "stopped");
    }

    void release() {
        if (micOn) {
            micOn = false;
            audioManager().setMicrophoneMute(true);
        }
        if (traeRunning) {
            stopTRAEService();
        }
    }
}
