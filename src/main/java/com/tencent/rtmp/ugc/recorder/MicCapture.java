/*
 * Records mono 16-bit microphone audio at 48000 Hz. Each PCM buffer goes through MicPcmListener to
 * a background-music mixer, an encode thread or a software AAC encoder, whose output is sent as
 * track 1. startMic creates the recorder, and start attaches the PCM listener only if a recorder
 * already exists, so startMic must come first for audio to flow. stop detaches the listener and
 * tears down the encoder, the encode thread and the mixer, but leaves the recorder running until
 * stopMic.
 */
package com.tencent.rtmp.ugc.recorder;

import android.content.Context;
import android.media.MediaFormat;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;
import com.tencent.rtmp.audio.AudioEncodeThread;
import com.tencent.rtmp.audio.TXAudioMixer;
import com.tencent.rtmp.audio.TXAudioRecorder;
import com.tencent.rtmp.audio.TXAudioSoftEncoder;
import com.tencent.rtmp.ugc.TXRecordCommon;

import java.nio.ByteBuffer;

public final class MicCapture
  extends MediaCapture
{
  private TXAudioRecorder recorder;
  TXAudioSoftEncoder softEncoder;
  AudioEncodeThread encodeThread;
  TXAudioMixer audioMixer;
  private TXRecordCommon.ITXBGMNotify bgmNotify;
  /**
   * The three listeners are built once with this instance and reused across start/stop and BGM
   * cycles.
   */
  private TXRtmpApi.Callback rtmpCallback = new MicRtmpCallback(this);
  private TXAudioRecorder.OnRecordListener recordListener = new MicPcmListener(this);
  private TXAudioMixer.OnMixListener mixListener = new MicMixListener(this);
  
  public MicCapture(Context context, MediaCapture.Callback callback)
  {
    super(context, callback);
  }
  
  public final void startMic()
  {
    try
    {
      recorder = new TXAudioRecorder();
      // The soft encoder, the AAC format sent in start and the mixer are all set up for the same
      // 48000 Hz mono stream.
      recorder.setAudioParam(48000, 1, 16);
      recorder.start();
      TXLog.w("TXMicCapture", "record:capture mic start sucess");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      TXLog.e("TXMicCapture", "record:capture mic start error");
    }
  }
  
  public final void stopMic()
  {
    try
    {
      if (recorder != null)
      {
        recorder.stop();
        recorder.setRecordListener(null);
        // Dropping the recorder makes the next startMic build a new one, and stops start from
        // attaching to the old one.
        recorder = null;
      }
      TXLog.w("TXMicCapture", "record:capture mic stop sucess");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      TXLog.w("TXMicCapture", "record:capture mic stop error");
    }
  }
  
  @Override
  public final void start()
  {
    super.start();
    // The encoder is built only once per start; a second start without stop keeps the existing
    // one.
    if ((useSoftEncoder) && (softEncoder == null))
    {
      softEncoder = new TXAudioSoftEncoder();
      softEncoder.init(48000, 1, 16);
      int sampleRateIndex = getSampleRateIndex(48000);
      // AudioSpecificConfig: AAC LC, sample rate index, mono
      ByteBuffer csd = ByteBuffer.allocate(2);
      // Example: with a sample rate index of 3, byte 0 is 0x10|1 = 0x11 and byte 1 is 0x80|0x08 =
      // 0x88.
      csd.put(0, (byte)(0x10 | sampleRateIndex >> 1));
      csd.put(1, (byte)((sampleRateIndex & 0x1) << 7 | 0x8));
      MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1);
      format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
      format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 48000);
      format.setByteBuffer("csd-0", csd);
      // Track 1 is the audio track; MicPcmListener sends encoded frames on the same number.
      sendMediaFormat(1, format);
      TXLog.w("TXMicCapture", "record:capture mic init soft encoder sucess");
    }
    if (recorder != null) {
      recorder.setRecordListener(recordListener);
    }
    TXLog.w("TXMicCapture", "record:capture audio record start sucess");
  }
  
  @Override
  public final void stop()
  {
    try
    {
      if (recorder != null) {
        recorder.setRecordListener(null);
      }
      if (softEncoder != null)
      {
        softEncoder.unInit();
        softEncoder = null;
      }
      if (encodeThread != null)
      {
        encodeThread.requestStop();
        // join waits for the encode thread to finish before the reference is dropped and
        // super.stop runs.
        encodeThread.join();
        encodeThread = null;
      }
      if (audioMixer != null)
      {
        audioMixer.stopBGM();
        audioMixer = null;
      }
      TXLog.w("TXMicCapture", "record:capture audio record stop sucess");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      TXLog.w("TXMicCapture", "record:capture audio record  stop error");
    }
    super.stop();
  }
  
  public final boolean playBGM(String path)
  {
    if (audioMixer == null)
    {
      // Created lazily. Once it exists, MicPcmListener sends all PCM to it instead of to the
      // encoders.
      audioMixer = new TXAudioMixer();
      audioMixer.init(48000, 1);
      audioMixer.setMixListener(mixListener);
      if (bgmNotify != null) {
        audioMixer.setBGMNofify(bgmNotify);
      }
    }
    if (audioMixer != null) {
      return audioMixer.playBGM(path);
    }
    return false;
  }
  
  public final boolean stopBGM()
  {
    if (audioMixer != null)
    {
      // Detaching and dropping the mixer sends PCM back to the encode thread and the soft encoder.
      audioMixer.setMixListener(null);
      boolean stopped = audioMixer.stopBGM();
      audioMixer = null;
      return stopped;
    }
    return false;
  }
  
  public final void setBGMNotify(TXRecordCommon.ITXBGMNotify notify)
  {
    // Stored so that a mixer created later by playBGM also receives it.
    bgmNotify = notify;
    if (audioMixer != null) {
      audioMixer.setBGMNofify(notify);
    }
  }
  
  public final void setMicVolume(float volume)
  {
    if (audioMixer != null) {
      audioMixer.setMicVolume(volume);
    }
  }
  
  public final void setBGMVolume(float volume)
  {
    if (audioMixer != null) {
      audioMixer.setBGMVolume(volume);
    }
  }
  
  public final int getMusicDuration(String path)
  {
    // With no mixer (no playBGM since the last stop or stopBGM), the duration is reported as 0.
    if (audioMixer != null) {
      return audioMixer.getMusicDuration(path);
    }
    return 0;
  }
}
