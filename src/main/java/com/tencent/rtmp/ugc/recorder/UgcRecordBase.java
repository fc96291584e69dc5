/*
 * Coordinates one recording into a file. Control calls and format announcements from the capture
 * sources are posted to a single HandlerThread, so they run in the order they were issued.
 * StartRecordTask sets the start time and paths and starts the muxer. finishRecord releases the
 * muxer, writes a JPEG cover from the video and reports the result. Encoded frames, by contrast,
 * are written directly on the caller's thread and timed relative to startTimeUs.
 */
package com.tencent.rtmp.ugc.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.rtmp.TXLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class UgcRecordBase
  implements MediaCapture.Callback
{
  protected RecordMuxer muxer = null;
  private HandlerThread thread = null;
  protected Handler handler = null;
  /**
   * Time of the last progress report; StartRecordTask resets it to 0 for each recording.
   */
  protected long lastNotifyTimeUs = 0L;
  protected Context context;
  protected String videoPath = null;
  String coverPath = null;
  protected UgcRecordBase.RecordListener listener;
  /**
   * Microseconds from System.nanoTime, taken when the recording starts; frame timestamps are
   * measured from it.
   */
  protected long startTimeUs = 0L;
  
  public UgcRecordBase(Context context)
  {
    this.context = context.getApplicationContext();
    thread = new HandlerThread("UGCRecordThread");
    thread.start();
    handler = new Handler(thread.getLooper());
  }
  
  public void startRecord()
  {
    postTask(new StartRecordTask(this));
  }
  
  public void stopRecord(boolean notifyListener)
  {
    postTask(new StopRecordTask(this, notifyListener));
  }
  
  public final void setRecordListener(UgcRecordBase.RecordListener listener)
  {
    postTask(new SetRecordListenerTask(this, listener));
  }
  
  @Override
  public final void queueTask(Runnable task)
  {
    postTask(task);
  }
  
  @Override
  public final void onMediaFormat(int track, MediaFormat format)
  {
    postTask(new AddTrackTask(this, track, format));
  }
  
  @Override
  public void onEncodedFrame(int track, ByteBuffer data, MediaCodec.BufferInfo info)
  {
    boolean written = false;
    try
    {
      if (muxer != null)
      {
        // Arrival time replaces any timestamp from the source, so all tracks share one clock
        // starting near zero.
        info.presentationTimeUs = (System.nanoTime() / 1000L - startTimeUs);
        written = muxer.writeSample(new RecordMuxer.Sample(track, data, info));
      }
      // report progress for video samples at most every 200 ms
      if ((written) && (listener != null) && (track == 0) && (info.presentationTimeUs >= lastNotifyTimeUs + 200000L))
      {
        // Example: after a report at 0, a sample at 250000 us reports 250 ms, and the next report
        // needs at least 450000 us.
        lastNotifyTimeUs = info.presentationTimeUs;
        listener.onRecordProgress(info.presentationTimeUs / 1000L);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  protected void finalize()
    throws Throwable
  {
    try
    {
      if (thread != null) {
        // quitSafely lets tasks that are already queued run before the looper stops.
        thread.quitSafely();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      super.finalize();
    }
  }
  
  /**
   * handler is set in the constructor, so posts reach the recording thread; any failure is only
   * printed.
   */
  protected final void postTask(Runnable task)
  {
    try
    {
      if (handler != null) {
        handler.post(task);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected void createMuxer()
  {
    try
    {
      // An existing muxer is reused, so a new videoPath takes effect only after finishRecord has
      // cleared the muxer.
      if (muxer == null) {
        muxer = new RecordMuxer(videoPath, false);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      TXLog.e("TXUGCRecord", "record: start muxier error");
    }
  }
  
  protected final void finishRecord(boolean notifyListener)
  {
    if (muxer != null)
    {
      muxer.release();
      // Once muxer is null, onEncodedFrame stops writing samples.
      muxer = null;
    }
    try
    {
      if (!new File(videoPath).exists())
      {
        TXLog.w("TXUGCRecord", "record: video file is not exists when record finish");
      }
      else
      {
        // save the first frame as the cover image
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap frame = retriever.getFrameAtTime();
        retriever.release();
        File coverFile = new File(coverPath);
        // Any old cover with the same name is removed before the JPEG is written at quality 100.
        if (coverFile.exists()) {
          coverFile.delete();
        }
        FileOutputStream stream = new FileOutputStream(coverFile);
        try
        {
          frame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
          stream.flush();
        }
        finally
        {
          stream.close();
        }
      }
    }
    catch (Exception e)
    {
      // Any failure here, including a missing frame, is only printed, so the listener below is
      // still called.
      e.printStackTrace();
    }
    if ((notifyListener) && (listener != null))
    {
      try
      {
        File videoFile = new File(videoPath);
        File coverFile = new File(coverPath);
        // Result 0 means both the video and the cover exist, and -1 means otherwise; both paths
        // are passed either way.
        if ((videoFile.exists()) && (coverFile.exists())) {
          listener.onRecordComplete(0, videoPath, coverPath);
        } else {
          listener.onRecordComplete(-1, videoPath, coverPath);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  protected final void addTrack(int track, MediaFormat format)
  {
    try
    {
      // A track is dropped if the muxer does not exist yet, and errors are ignored.
      if (muxer != null) {
        muxer.addTrack(track, format);
      }
    }
    catch (Exception e) {}
  }
  
  public static final class RecordParams
  {
    public int videoQuality = -1;
    public int videoResolution = -1;
    public int watermarkX = 0;
    public int watermarkY = 0;
    public int watermarkWidth = 0;
    public int watermarkHeight = 0;
    public Bitmap watermark = null;
    public int overlayX = 0;
    public int overlayY = 0;
    public int overlayWidth = 0;
    public int overlayHeight = 0;
    public Bitmap overlay = null;
    public float overlayAlpha = 0.5F;
    public boolean frontCamera = true;
    public boolean mirror = false;
    public boolean enableAudio = true;
  }
  
  public static abstract interface RecordListener
  {
    public abstract void onRecordComplete(int result, String videoPath, String coverPath);
    
    public abstract void onRecordProgress(long milliseconds);
  }
}
