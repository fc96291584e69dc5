/*
 * Runs on the recorder's handler thread to begin a recording. It marks the start time that sample
 * timestamps are measured from, names the output video and cover files after the current time, and
 * then creates and starts the muxer.
 */
package com.tencent.rtmp.ugc.recorder;

import android.os.Environment;

import com.tencent.rtmp.TXLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class StartRecordTask
  implements Runnable
{
  final UgcRecordBase recorder;
  
  StartRecordTask(UgcRecordBase recorder)
  {
    this.recorder = recorder;
  }
  
  @Override
  public final void run()
  {
    recorder.startTimeUs = (System.nanoTime() / 1000L);
    try
    {
      String seconds = String.valueOf(System.currentTimeMillis() / 1000L);
      // The timestamp is cut to whole seconds, so two recordings started within the same second
      // get the same file names.
      String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(Long.valueOf(seconds + "000").longValue()));
      String dir;
      // Uses the app's external movies directory when storage is mounted or not removable;
      // otherwise it uses internal files.
      if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) || (!Environment.isExternalStorageRemovable()))
      {
        dir = recorder.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
      }
      else
      {
        dir = recorder.context.getFilesDir().getPath();
      }
      String videoName = String.format("TXUGC_%s.mp4", time);
      recorder.videoPath = new File(dir, videoName).getAbsolutePath();
      String coverName = String.format("TXUGC_%s.jpg", time);
      recorder.coverPath = new File(dir, coverName).getAbsolutePath();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // If naming failed, videoPath keeps its earlier value, so the muxer is created with that path,
    // which is null on the first recording.
    try
    {
      recorder.createMuxer();
      recorder.muxer.start();
      recorder.lastNotifyTimeUs = 0L;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      TXLog.e("TXUGCRecord", "record: start muxier error");
    }
  }
}
