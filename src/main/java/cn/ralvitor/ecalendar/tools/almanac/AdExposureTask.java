/*
 * Wraps YunShiDetailActivity.trackAdExposure in a Runnable, so the call can go to anything that
 * runs Runnables.
 */
package cn.ralvitor.ecalendar.tools.almanac;

/**
 * Runnable that calls the activity's trackAdExposure.
 */
class AdExposureTask
  implements Runnable
{
  final YunShiDetailActivity activity;
  
  AdExposureTask(YunShiDetailActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.trackAdExposure();
  }
}
