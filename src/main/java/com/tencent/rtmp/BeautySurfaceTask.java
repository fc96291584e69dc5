/*
 * Posted to the publisher's main handler after a resolution change. It rebuilds the beauty
 * surface's encode parameters from the publisher and keeps the surface's current choice of
 * hardware or software encoding.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.video.VideoEncoder;

final class BeautySurfaceTask
  implements Runnable
{
  final PublishEventTask task;
  
  BeautySurfaceTask(PublishEventTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void run()
  {
    VideoEncoder.EncodeParams params = LivePublisherCore.buildEncodeParams(task.publisher, false, false);
    params.useHardware = task.publisher.beautySurface.isHardwareEncoding();
    task.publisher.beautySurface.setEncodeParams(params);
  }
}
