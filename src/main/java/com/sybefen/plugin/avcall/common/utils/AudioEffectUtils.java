/*
 * Plays call sound effects through one lazily created MediaPlayerThread held in a static field.
 * The play methods start the thread if needed and enqueue a raw resource. stopEffect clears the
 * queue and drops the reference, so the next play builds a fresh thread.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sybefen.plugin.avcall.R;

/**
 * 语音提醒功能类
 */
public class AudioEffectUtils {

    public static final String logTag = AudioEffectUtils.class.getSimpleName();

    private static MediaPlayer mediaPlayer = null;
    private static AudioManager audioManager = null;
    private static AudioManager.OnAudioFocusChangeListener audioFocusListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AVLogUtils.logWarning(logTag, "onAudioFocusChange focusChange = " + focusChange);
        }
    };

    private static MediaPlayerThread playerThread = null;

    //播放铃声
    public static void playRingtone(Context context) {
        AVLogUtils.logWithCallInfo(logTag, "playRingtonEffect");
        if (playerThread == null) {
            playerThread = new MediaPlayerThread(context);
            playerThread.start();
        }

        // Enqueued as looping and not stopOnComplete, so it keeps playing until stopEffect.
        playerThread.enqueue(R.raw.fav_phonering, true, false);
    }

    public static void playStopTone(Context context) {
        AVLogUtils.logWithCallInfo(logTag, "playStopEffect");
        if (playerThread == null) {
            playerThread = new MediaPlayerThread(context);
            playerThread.start();
        }

        // Plays once; on completion the thread runs its stop step and leaves its loop.
        playerThread.enqueue(R.raw.conversation_stop, false, true);
    }

    public static void stopEffect() {
        AVLogUtils.logWithCallInfo(logTag, "stop");
        if (playerThread != null) {
            // clearQueue posts the stop command, which makes the thread release or reset its
            // player and end its loop.
            playerThread.clearQueue();
            playerThread = null;
        }
    }
}
