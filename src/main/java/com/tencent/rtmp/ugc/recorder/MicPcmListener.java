/*
 * Routes microphone PCM. When a mixer exists, the PCM goes to the mixer alone; otherwise it goes
 * to the encode thread, the software encoder, or both, whichever are present.
 */
package com.tencent.rtmp.ugc.recorder;

import android.media.MediaCodec;

import com.tencent.rtmp.audio.TXAudioRecorder;

import java.nio.ByteBuffer;

final class MicPcmListener
  implements TXAudioRecorder.OnRecordListener
{
  final MicCapture micCapture;
  
  MicPcmListener(MicCapture micCapture)
  {
    this.micCapture = micCapture;
  }
  
  @Override
  public final void onRecordPcm(byte[] pcm)
  {
    try
    {
      if (micCapture.audioMixer != null)
      {
        micCapture.audioMixer.addPcm(pcm);
        return;
      }
      if (micCapture.encodeThread != null) {
        micCapture.encodeThread.addPcm(pcm);
      }
      if (micCapture.softEncoder != null)
      {
        // Null encoder output is skipped. Each non-null frame goes out on track 1 with offset 0
        // and its full length; no presentation time is set here.
        byte[] encoded = micCapture.softEncoder.encode(pcm);
        if (encoded != null)
        {
          MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
          info.offset = 0;
          info.size = encoded.length;
          micCapture.sendEncodedFrame(1, ByteBuffer.wrap(encoded), info);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure is only printed, so one bad buffer does not stop later callbacks.
      e.printStackTrace();
    }
  }
}
