/*
 * Reapplies the publisher's current encode parameters, surface option and beauty level to the
 * given beauty surface. It then runs the static filter and render-state updates on BeautySurface.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.video.BeautySurface;
import com.tencent.rtmp.video.VideoEncoder;

final class EncoderRestartTask
  implements Runnable
{
  final LivePublisherCore publisher;
  final BeautySurface encoder;
  
  EncoderRestartTask(LivePublisherCore publisher, BeautySurface encoder)
  {
    this.publisher = publisher;
    this.encoder = encoder;
  }
  
  @Override
  public final void run()
  {
    VideoEncoder.EncodeParams params = LivePublisherCore.buildEncodeParams(publisher, false, false);
    encoder.setEncodeParams(params);
    encoder.setSurfaceOption(publisher.surfaceOption);
    encoder.setBeautyLevel(publisher.beautyLevel);
    BeautySurface.updateSurfaceFilter();
    BeautySurface.updateRenderState();
  }
}
