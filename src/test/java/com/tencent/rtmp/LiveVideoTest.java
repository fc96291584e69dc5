/*
 * Drives two parts of the live-video SDK without real hardware. The first test posts push events
 * through the core's main handler. It checks that event 1005 copies its bitrate and resolution
 * into the push config and the camera's encode parameters, and that every event reaches
 * pushListener. It also checks that after event -1307 a later 1005 changes nothing. The second
 * test feeds constant bytes of 7 through ShadowAudioRecord into MicCapture and UgcRecordBase for
 * half a second. It then checks the .mp4 named in onRecordComplete and that its first 1024 bytes
 * are those mic bytes.
 */
package com.tencent.rtmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.tencent.rtmp.ugc.recorder.MicCapture;
import com.tencent.rtmp.ugc.recorder.UgcRecordBase;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.video.BeautySurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The live-video SDK's two jobs: push events while pushing, and recording the mic to an .mp4. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    /** The camera's surface, keeping the encode parameters it is given. */
    static class Camera extends BeautySurface {
        /**
         * The last parameters the core gave the camera; null until setEncodeParams is first
         * called.
         */
        EncodeParams params;

        @Override
        public void setEncodeParams(EncodeParams p) {
            params = p;
            // Still passes the parameters on, so recording them does not change what BeautySurface
            // does with them.
            super.setEncodeParams(p);
        }
    }

    @Test
    public void pushEventChangesResolutionAndBitrateUntilTheConnectionIsLost() {
        final Camera camera = new Camera();
        LivePublisherCore core = new LivePublisherCore();
        core.config = new TXLivePushConfig();
        // The view hands back the same Camera that core.beautySurface holds, so the core reaches
        // this camera whichever of the two it uses.
        core.videoView = new TXCloudVideoView() {
            @Override
            public BeautySurface getBeautySurfaceView() {
                return camera;
            }
        };
        core.beautySurface = camera;
        // Set by hand, as no pusher is started in this test.
        core.isPushing = true;
        final List<Integer> told = new ArrayList<>();
        // Keeps every event id delivered, in order, including events that change no setting.
        core.pushListener = (event, param) -> told.add(event);

        // Event 1005 carries bitrate 1200 in EVT_PARAM1 and resolution 2 in EVT_PARAM2; both must
        // reach the config and the camera's parameters.
        event(core, 1005, 1200, 2);
        assertEquals(2, core.config.mVideoResolution);
        assertEquals(1200, core.config.mVideoBitrate);
        assertEquals(2, camera.params.resolution);
        assertEquals(1200, camera.params.bitrate);

        // After -1307 the next 1005 (bitrate 800, resolution 1) must leave config and camera at 2
        // and 1200, yet it is still passed to the listener.
        event(core, -1307, 0, 0);
        event(core, 1005, 800, 1);
        assertEquals(2, core.config.mVideoResolution);
        assertEquals(1200, core.config.mVideoBitrate);
        assertEquals(1200, camera.params.bitrate);
        assertEquals(Arrays.asList(1005, -1307, 1005), told);
    }

    /** As the pusher's event callback does: the task goes to the main handler. */
    private static void event(LivePublisherCore core, int id, int bitrate, int resolution) {
        Bundle bundle = new Bundle();
        bundle.putInt("EVT_PARAM1", bitrate);
        bundle.putInt("EVT_PARAM2", resolution);
        // Idling the main looper right after posting runs the task before the caller's asserts.
        core.mainHandler.post(new PublishEventTask(core, id, bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordingMuxesTheMicIntoTheMp4() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every read fills the requested span with 7, so the audio that reaches the file
                // is a known byte pattern.
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    Thread.sleep(20);   // 1024 samples at 48 kHz
                } catch (InterruptedException e) {
                    // An interrupt during the pause gives a read of 0 bytes instead of an
                    // exception.
                    return 0;
                }
                return size;
            }
        });
        UgcRecordBase record = new UgcRecordBase(RuntimeEnvironment.getApplication());
        MicCapture mic = new MicCapture(RuntimeEnvironment.getApplication(), record);
        // The one-element array gives the listener a slot for the video path; the latch makes the
        // test wait for the callback.
        final String[] path = new String[1];
        final CountDownLatch complete = new CountDownLatch(1);
        record.setRecordListener(new UgcRecordBase.RecordListener() {
            @Override
            public void onRecordComplete(int result, String video, String cover) {
                path[0] = video;
                complete.countDown();
            }

            @Override
            public void onRecordProgress(long ms) {
            }
        });

        // The mic is opened and the recorder started before capture begins; capture stops and the
        // mic closes before stopRecord(true) finishes the file. In between lie about 500 ms of
        // audio, some 25 reads of 20 ms each.
        mic.startMic();
        record.startRecord();
        mic.start();
        Thread.sleep(500);
        mic.stop();
        mic.stopMic();
        record.stopRecord(true);

        // Fails if the completion callback does not arrive within 10 seconds.
        assertTrue(complete.await(10, TimeUnit.SECONDS));
        // The file name must be TXUGC_ followed by groups of 8 and 6 digits; the path itself is
        // the failure message.
        assertTrue(path[0], path[0].matches(".*/TXUGC_\\d{8}_\\d{6}\\.mp4"));
        byte[] written = Files.readAllBytes(new File(path[0]).toPath());
        assertTrue(written.length >= 1024);
        byte[] pcm = new byte[1024];
        Arrays.fill(pcm, (byte) 7);
        // The first 1024 bytes of the file must equal the mic's bytes, all 7.
        assertArrayEquals(pcm, Arrays.copyOf(written, 1024));
    }
}
