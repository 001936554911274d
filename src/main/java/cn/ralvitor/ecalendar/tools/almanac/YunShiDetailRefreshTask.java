package cn.ralvitor.ecalendar.tools.almanac;

/**
 * Runnable that applies the translucent status bar to the activity.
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
    this.activity.setTranslucentStatusBar();
  }
}
