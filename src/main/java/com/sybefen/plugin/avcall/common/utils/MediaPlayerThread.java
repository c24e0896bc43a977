/*
 * Runs sound playback on its own thread. enqueue and clearQueue may be called from any thread and
 * only record work: a queue of PlayItems and a pending command, both guarded by QUEUE_LOCK. run
 * polls that command and carries it out here. Command 1 plays the head of the queue on a single
 * reused MediaPlayer routed to the voice-call stream. Command 2 resets or releases that player
 * and, when a player exists, ends the loop, so one instance serves until its first stop.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;

import java.util.ArrayList;

public class MediaPlayerThread extends Thread {
    /**
     * Only the latest write counts. An enqueue followed by clearQueue before the loop reads the
     * command runs just the stop. Two enqueues in a row play one item and leave the other queued
     * until the next command 1.
     */
    private volatile int pendingCommand = 0;
    private volatile boolean running = true;

    private Object QUEUE_LOCK = new Object();
    private volatile ArrayList<PlayItem> playQueue = new ArrayList<PlayItem>();

    private MediaPlayer mediaPlayer = null;
    private Context context = null;

    private static AudioManager.OnAudioFocusChangeListener audioFocusListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AVLogUtils.logWarning("MediaPlayerThread", "onAudioFocusChange focusChange = " + focusChange);
        }
    };

    /**
     * One request: the raw resource to play, whether it repeats, and whether finishing it should
     * stop the thread.
     */
    private static class PlayItem {
        int resourceId;
        boolean looping;
        boolean stopOnComplete;

        public PlayItem(int id, boolean loop, boolean stop) {
            resourceId = id;
            looping = loop;
            stopOnComplete = stop;
        }
    }


    public MediaPlayerThread(Context context) {
        this.context = context;
    }

    public void enqueue(int resourceId, boolean looping, boolean stopOnComplete) {
        synchronized (QUEUE_LOCK) {
            playQueue.add(new PlayItem(resourceId, looping, stopOnComplete));
            pendingCommand = 1;
        }
    }

    public void clearQueue() {
        synchronized (QUEUE_LOCK) {
            playQueue.clear();
            pendingCommand = 2;
        }
    }

    /**
     * Reuses the player through reset after the first time. Playback, focus and speaker changes
     * happen only in normal ringer mode; in silent or vibrate the item stays queued and nothing
     * plays. Focus is requested before the queue is checked, so an empty queue still leaves focus
     * held.
     */
    private void playQueuedItem() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                AVLogUtils.logWithCallInfo("MediaPlayerThread", "start play");
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
                audioManager.setSpeakerphoneOn(true);

                PlayItem playItem;
                synchronized (QUEUE_LOCK) {
                    if ( playQueue.isEmpty()) {
                        return;
                    }
                    playItem = playQueue.remove(0);
                }

                // The descriptor can be closed once setDataSource returns, and the finally block
                // closes it even if that call throws.
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(playItem.resourceId);
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

                final boolean stopOnComplete = playItem.stopOnComplete;
                // Only items marked stopOnComplete post command 2 when they finish; a looping
                // ringtone keeps playing until clearQueue.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (stopOnComplete) {
                            AVLogUtils.logInfo("MediaPlayerThread", "[play][onCompletion]:stop");
                            synchronized (QUEUE_LOCK) {
                                pendingCommand = 2;
                            }
                        }
                    }
                });

                if (playItem.looping) {
                    mediaPlayer.setLooping(true);
                }

                // Prepares synchronously on this thread before starting; any failure in this
                // method is logged below and the loop keeps running.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } else {
                AVLogUtils.logInfo("MediaPlayerThread", "not ringing, getRingerMode = " + audioManager.getRingerMode());
            }
        } catch (Throwable t) {
            AVLogUtils.logWithCallInfo("MediaPlayerThread", Log.getStackTraceString(t));
        }
    }

    /**
     * With no player it returns before clearing running, so the loop stays alive. Outside a call
     * it releases the player and, in normal ringer mode only, gives back focus and turns the
     * speaker off, matching what playQueuedItem set. During a call it only resets the player and
     * leaves audio routing to the call.
     */
    private void stopPlayback() {
        if ( mediaPlayer == null ) {
            AVLogUtils.logWithCallInfo("MediaPlayerThread", "[stop] sMediaPlayer is null");
            return;
        } else if (!FSAVCallContextManager.isCallActive()) {
            AVLogUtils.logWithCallInfo("MediaPlayerThread", "[stop] not in call, release");
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable t) {
                AVLogUtils.logWithCallInfo("MediaPlayerThread", Log.getStackTraceString(t));
            }

            AVLogUtils.logWarning("MediaPlayerThread", "stopRinging abandonAudioFocus");
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager.setSpeakerphoneOn(false);
            }
        } else {
            AVLogUtils.logWithCallInfo("MediaPlayerThread", "[stop] in call, stop");
            try {
                mediaPlayer.reset();
            } catch (Throwable t) {
                AVLogUtils.logWithCallInfo("MediaPlayerThread", Log.getStackTraceString(t));
            }
        }

        running = false;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was passed to the constructor.
        super.run();

        // Polls continuously, with no wait between checks.
        while (running) {
            switch (pendingCommand) {
                case 1:
                    // The command is cleared under the lock before acting, so a command posted
                    // during playback is kept for the next pass.
                    synchronized (QUEUE_LOCK) {
                        pendingCommand = 0;
                    }
                    playQueuedItem();
                    break;
                case 2:
                    synchronized (QUEUE_LOCK) {
                    pendingCommand = 0;
                }
                stopPlayback();
                break;
                case 0:
                default:
                    break;
            }
        }
    }
}
