/*
 * Plays a looping ring tone and a repeating vibration for calls, and stops them again. All state
 * is held in static fields, so only one ring and one vibration exist at a time. startRinging loads
 * the tone into a SoundPool, and the load callback takes audio focus and starts playback.
 * stopRinging stops and releases that pool and gives focus back, so start and stop calls are meant
 * to come in pairs. The deprecated MediaPlayer pair and the vibrator pair follow the same
 * create-then-release-and-null pattern.
 */
package com.sybefen.plugin.avcall.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.sybefen.plugin.avcall.AVApp;
import com.sybefen.plugin.avcall.R;

public class RingVibratorUtils {

    public static final String TAG = RingVibratorUtils.class.getSimpleName();
    public static final int VOLUME_STREAM_TYPE = AudioManager.STREAM_MUSIC;

    /**
     * Used only by the deprecated startRinging2/stopRinging2 pair, and kept separate from the
     * SoundPool path.
     */
    private static MediaPlayer sMediaPlayer = null;
    private static Vibrator sVibrator = null;
    private static SoundPool sSoundPool = null;
    /**
     * Stream id returned by SoundPool.play; stopRinging passes it to stop, so it must hold the id
     * of the looping stream.
     */
    private static int sSoundStreamId = 0;
    private static AudioManager sAudioManager = null;
    /**
     * Only logs focus changes, but the same instance must be passed to abandonAudioFocus in
     * stopRinging for the request to be released.
     */
    private static AudioManager.OnAudioFocusChangeListener sAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AVLogUtils.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
        }
    };

    private static SoundPool.OnLoadCompleteListener mLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundpool, int soundID, int result) {
            AVLogUtils.d(TAG, "onLoadComplete soundID =" + soundID + " result =" + result );
            // Clears itself so that later loads on the same pool do not start a second ring;
            // startRinging sets the listener again before each load.
            soundpool.setOnLoadCompleteListener(null);
            // SoundPool reports 0 for a successful load, and focus is requested only then.
            if (result == 0) {
                sAudioManager = (AudioManager) AVApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
                sAudioManager.requestAudioFocus(sAudioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                float audioMaxVolumn = (float) sAudioManager.getStreamMaxVolume(VOLUME_STREAM_TYPE);
                float audioCurrentVolumn = (float) sAudioManager.getStreamVolume(VOLUME_STREAM_TYPE);
                // In silent or vibrate mode, focus is still taken but nothing plays; stopRinging
                // still releases it.
                if (sAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    // Scales playback to the user's media volume, for example current 6 of max 15
                    // gives 0.4 for both left and right.
                    float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
                    if (sSoundPool != null) {
                        AVLogUtils.d(TAG, "start Ringing sSoundStreamId= " + sSoundStreamId);
                        // Loop count -1 repeats the tone until it is stopped, at normal rate 1f
                        // and priority 1.
                        sSoundStreamId = sSoundPool.play(soundID, volumnRatio, volumnRatio, 1, -1, 1f);
                    }
                }
            }
        }
    };

    public static void startRinging(Context context) {
        if (sSoundPool == null) {
            // A single stream is enough for one ring; the pool is rebuilt here after stopRinging
            // has released it and set it to null.
            sSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        sSoundPool.setOnLoadCompleteListener(mLoadCompleteListener);
        // Loading is asynchronous, so playback begins later in mLoadCompleteListener, not in this
        // method.
        sSoundPool.load(context, R.raw.fav_phonering,1);
    }

    public static void stopRinging() {
        if (sSoundPool != null) {
            sSoundPool.stop(sSoundStreamId);
            // Release frees the loaded sound, and setting the field to null makes the next
            // startRinging build a new pool.
            sSoundPool.release();
            sSoundPool = null;
        }

        if (sAudioManager != null) {
            AVLogUtils.d(TAG, "stopRinging abandonAudioFocus");
            sAudioManager.abandonAudioFocus(sAudioFocusListener);
            sAudioManager = null;
        }
    }


    /**
     * @see #startRinging(android.content.Context)
     */
    @Deprecated
    public static void startRinging2(Context context) {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
        }

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                AVLogUtils.d(TAG, "start Ringing");
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.fav_phonering);
                try {
                    // The descriptor gives the offset and length of the raw resource, so it can be
                    // closed in finally once the player has its data source.
                    sMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
                sMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                sMediaPlayer.setLooping(true);
                sMediaPlayer.prepare();
                sMediaPlayer.start();
            } else {
                AVLogUtils.d(TAG, "not ringing, getRingerMode = " + audioManager.getRingerMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @see #stopRinging()
     */
    @Deprecated
    public static void stopRinging2() {
        AVLogUtils.d(TAG, "stop Ringing");
        if (sMediaPlayer != null) {
            // Stop is called only while playing; release follows in every case and the field is
            // cleared so a later start creates a new player.
            if (sMediaPlayer.isPlaying()) {
                sMediaPlayer.stop();
            }
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

    public static void startVibrator(Context context) {
        AVLogUtils.d(TAG, "start Vibrator");
        if (sVibrator == null) {
            sVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // vibrationPattern {start, vibrate_1, pause_1, vibrate_2,pause_2, vibrate_3}
        long[] vibratePattern = {1000, 800, 500, 1000};
        // Repeat index 0 loops the whole array: wait 1000 ms, vibrate 800 ms, pause 500 ms,
        // vibrate 1000 ms, then start over until cancelVibrator is called.
        sVibrator.vibrate(vibratePattern, 0);
    }

    public static void cancelVibrator() {
        if (sVibrator != null) {
            AVLogUtils.d(TAG, "cancel Vibrator");
            sVibrator.cancel();
            // Clearing the field makes the next startVibrator fetch the service again.
            sVibrator = null;
        }
    }
}
