package cn.ralvitor.ecalendar.tools.almanac;

/**
 * Runnable that calls the activity's trackAdExposure.
 */
class YunShiDetailRefreshTask
  implements Runnable
{
  final YunShiDetailActivity activity;
  
  YunShiDetailRefreshTask(YunShiDetailActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.trackAdExposure();
  }
}
