/*
 * Handles one push event for the publisher. For some event ids it first adjusts the publisher's
 * video config and encoders, then hands the event to pushListener. Events 1005 and 1006 act only
 * while isPushing is set, and 1106 and 1103 fall back to software encoding. The listener gets
 * every event except a 1005 whose resolution parameter is missing or negative, because that case
 * returns early.
 */
package com.tencent.rtmp;

import android.os.Bundle;

import com.tencent.rtmp.video.BeautySurface;
import com.tencent.rtmp.video.VideoEncoder;

final class PublishEventTask
  implements Runnable
{
  final LivePublisherCore publisher;
  final int eventId;
  final Bundle bundle;
  
  PublishEventTask(LivePublisherCore publisher, int eventId, Bundle bundle)
  {
    this.publisher = publisher;
    this.eventId = eventId;
    this.bundle = bundle;
  }
  
  @Override
  public final void run()
  {
    if ((eventId == 1005) && (publisher.isPushing))
    {
      // EVT_PARAM2 defaults to -1, so an event without a resolution stops here and also skips the
      // listener call at the end.
      int bitrate = bundle.getInt("EVT_PARAM1", 0);
      int resolution = bundle.getInt("EVT_PARAM2", -1);
      if (resolution < 0) {
        return;
      }
      // The config is written first, and the encode parameters are rebuilt from the publisher
      // afterwards for whichever capture source is active.
      if (publisher.config != null) {
        publisher.config.mVideoResolution = resolution;
      }
      if (publisher.config != null) {
        publisher.config.mVideoBitrate = bitrate;
      }
      // Only one source is reconfigured, checked in this order: screen capture, beauty surface,
      // raw buffer.
      if (publisher.screenCapture != null)
      {
        VideoEncoder.EncodeParams params = LivePublisherCore.buildEncodeParams(publisher, false, false);
        params.useHardware = publisher.screenCapture.isHardwareEncoding();
        publisher.screenCapture.setEncodeParams(params);
        TXLog.w("TXLivePublisher", "switch mScreenCapture resolution to " + resolution + ",bitrate to " + bitrate);
      }
      else if ((publisher.beautySurface != null) && (publisher.config != null))
      {
        // Capture is stopped first. The encode parameters are applied later on the main handler by
        // BeautySurfaceTask, while the beauty and whitening levels are set right away.
        publisher.stopVideoCapture();
        if (publisher.beautySurface == null) {
          publisher.beautySurface = publisher.videoView.getBeautySurfaceView();
        }
        publisher.videoView.setUseBeautyView(true);
        // A mirrorMode of -1 leaves the encoder mirror flag as configured; 1 turns it on and any
        // other value turns it off.
        if (publisher.mirrorMode != -1) {
          publisher.config.mVideoEncoderXMirror = (publisher.mirrorMode == 1);
        }
        publisher.mainHandler.post(new BeautySurfaceTask(this));
        publisher.beautySurface.setBeautyLevel(publisher.config.mBeautyLevel);
        publisher.beautySurface.setWhiteningLevel(publisher.config.mWhiteningLevel);
        BeautySurface.updateBeautyFilter();
        BeautySurface.updateWhiteningFilter();
        TXLog.w("TXLivePublisher", "switch mBeautySurface resolution to " + resolution + ",bitrate to " + bitrate);
      }
      else if (publisher.rawBufferPublisher != null)
      {
        // The raw-buffer path passes true, plus a flag that is false only when rawDataType is 3.
        VideoEncoder.EncodeParams params = LivePublisherCore.buildEncodeParams(publisher, true, publisher.rawDataType != 3);
        params.useHardware = publisher.rawBufferPublisher.isHardwareEncoding();
        publisher.rawBufferPublisher.setEncodeParams(params);
        TXLog.w("TXLivePublisher", "switch mRawBufferPublisher resolution to " + resolution + ",bitrate to " + bitrate);
      }
    }
    else if ((eventId == 1006) && (publisher.isPushing))
    {
      // Unlike 1005, a bitrate-only change is applied to every non-null source, not just the first
      // one found.
      int bitrate = bundle.getInt("EVT_PARAM1", 0);
      if (publisher.config != null) {
        publisher.config.mVideoBitrate = bitrate;
      }
      if (publisher.screenCapture != null)
      {
        publisher.screenCapture.setBitrate(bitrate);
        TXLog.w("TXLivePublisher", "change mScreenCapture bitrate to " + bitrate);
      }
      if (publisher.beautySurface != null)
      {
        publisher.beautySurface.setBitrate(bitrate);
        TXLog.w("TXLivePublisher", "change mBeautySurface bitrate to " + bitrate);
      }
      if (publisher.rawBufferPublisher != null)
      {
        publisher.rawBufferPublisher.setBitrate(bitrate);
        TXLog.w("TXLivePublisher", "change mRawBufferPublisher bitrate to " + bitrate);
      }
    }
    else if (eventId == -1310) {
      publisher.handlePushError();
    }
    else if (eventId == 1103)
    {
      publisher.config.setHardwareAcceleration(false);
      publisher.setConfig(publisher.config);
    }
    else if (eventId == 1106) {
      // Only the first source found using hardware encoding is switched to software. If none is,
      // hardware acceleration is turned off in the config and the config is reapplied.
      if ((publisher.beautySurface != null) && (publisher.beautySurface.isHardwareEncoding()))
      {
        VideoEncoder.EncodeParams params = LivePublisherCore.buildEncodeParams(publisher, false, false);
        params.useHardware = false;
        publisher.beautySurface.resetEncodeParams(params);
      }
      else if ((publisher.screenCapture != null) && (publisher.screenCapture.isHardwareEncoding()))
      {
        VideoEncoder.EncodeParams params = LivePublisherCore.buildEncodeParams(publisher, false, false);
        params.useHardware = false;
        publisher.screenCapture.setEncodeParams(params);
      }
      else if ((publisher.rawBufferPublisher != null) && (publisher.rawBufferPublisher.isHardwareEncoding()))
      {
        VideoEncoder.EncodeParams params = LivePublisherCore.buildEncodeParams(publisher, false, false);
        params.useHardware = false;
        publisher.rawBufferPublisher.setEncodeParams(params);
      }
      else
      {
        publisher.config.setHardwareAcceleration(false);
        publisher.setConfig(publisher.config);
      }
    }
    // With no listener, even -1307 skips handleDisconnect. Otherwise the disconnect is handled
    // before the event is forwarded.
    if (publisher.pushListener != null)
    {
      if (eventId == -1307) {
        LivePublisherCore.handleDisconnect(publisher);
      }
      publisher.pushListener.onPushEvent(eventId, bundle);
    }
  }
}
