/*
 * Keeps one MediaPlayer in a lazily created singleton. play first stops and releases any current
 * player, then prepares a new one from a file stream. stop, whether called directly or on
 * completion, releases the player and notifies the listener once.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one sound at a time; the listener hears when it stops.
 */
public class MediaUtil {
    private static MediaUtil instance;
    private MediaPlayer player;
    /**
     * Told once by stop and then cleared. play begins with stop, so a listener set before play
     * while a sound is playing hears onStop at once and is dropped; set it after play returns.
     */
    private EventListener eventListener;

    public interface EventListener {
        void onStop();
    }

    private MediaUtil() {
    }

    public static synchronized MediaUtil getInstance() {
        if (instance == null) instance = new MediaUtil();
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Stops whatever is playing (its listener hears onStop), then plays the stream to its end.
     * The stream is closed once the player has read it in.
     */
    public void play(FileInputStream inputStream) throws IOException {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        try {
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // A failed setup releases the player without notifying the listener.
            player.release();
            player = null;
            throw e;
        } finally {
            inputStream.close();
        }
    }

    public void stop() {
        if (player == null) return;
        try {
            if (player.isPlaying()) player.stop();
        } catch (IllegalStateException e) {
            CommonUtils.log(e);
        }
        player.release();
        player = null;
        EventListener listener = eventListener;
        eventListener = null;
        if (listener != null) listener.onStop();
    }
}
