// Stand-in for LiteAV MicMixListener: encodes the mixer's PCM and sends it as audio track 1.
package com.tencent.rtmp.ugc.recorder;

import android.media.MediaCodec;

import com.tencent.rtmp.audio.AudioEncodeThread;
import com.tencent.rtmp.audio.TXAudioMixer;
import com.tencent.rtmp.audio.TXAudioSoftEncoder;

import java.nio.ByteBuffer;

final class MicMixListener implements TXAudioMixer.OnMixListener {

    final MicCapture micCapture;

    MicMixListener(MicCapture micCapture) {
        this.micCapture = micCapture;
    }

    @Override
    public void onMixPcm(byte[] pcm) {
        try {
            AudioEncodeThread thread = micCapture.encodeThread;
            if (thread != null) {
                thread.addPcm(pcm);
            }
            TXAudioSoftEncoder encoder = micCapture.softEncoder;
            if (encoder != null) {
                byte[] encoded = encoder.encode(pcm);
                if (encoded != null) {
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.offset = 0;
                    info.size = encoded.length;
                    micCapture.sendEncodedFrame(1, ByteBuffer.wrap(encoded), info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
