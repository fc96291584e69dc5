// Stand-in for LiteAV TXAudioMixer: plays the BGM file aloud and passes mic PCM on at the mic volume.
package com.tencent.rtmp.audio;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.tencent.rtmp.ugc.TXRecordCommon;

public class TXAudioMixer {

    private volatile OnMixListener mixListener;
    private volatile TXRecordCommon.ITXBGMNotify bgmNotify;
    private volatile float micVolume = 1f;
    private float bgmVolume = 1f;
    private MediaPlayer player;

    /** The mic PCM (16-bit) already comes in the format given, so nothing is converted. */
    public void init(int sampleRate, int channels) {
    }

    public void setMixListener(OnMixListener listener) {
        mixListener = listener;
    }

    public void setBGMNofify(TXRecordCommon.ITXBGMNotify notify) {
        bgmNotify = notify;
    }

    public synchronized boolean playBGM(String path) {
        stopBGM();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.setVolume(bgmVolume, bgmVolume);
            // Only completion is reported here, always with 0. LiteAV's ITXBGMNotify also has
            // onBGMStart and onBGMProgress, which this stub never calls.
            p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    TXRecordCommon.ITXBGMNotify n = bgmNotify;
                    if (n != null) {
                        n.onBGMComplete(0);
                    }
                }
            });
            p.prepare();
            p.start();
        } catch (Exception e) {
            e.printStackTrace();
            p.release();
            return false;
        }
        player = p;
        return true;
    }

    public synchronized boolean stopBGM() {
        if (player == null) {
            return false;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
        player = null;
        return true;
    }

    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    public synchronized void setBGMVolume(float volume) {
        bgmVolume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** The file's duration in milliseconds, or 0 if it cannot be read. */
    public int getMusicDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Scales 16-bit little-endian samples by the mic volume and hands them to the mix listener. */
    public void addPcm(byte[] pcm) {
        OnMixListener l = mixListener;
        if (l == null) {
            return;
        }
        float volume = micVolume;
        byte[] out = pcm;
        if (volume != 1f) {
            out = new byte[pcm.length];
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                int scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * volume)));
                out[i] = (byte) scaled;
                out[i + 1] = (byte) (scaled >> 8);
            }
        }
        // The BGM is never mixed into these samples, since it only plays aloud, while LiteAV's
        // mixer adds the BGM to the audio it hands on.
        l.onMixPcm(out);
    }

    public interface OnMixListener {
        void onMixPcm(byte[] pcm);
    }
}
