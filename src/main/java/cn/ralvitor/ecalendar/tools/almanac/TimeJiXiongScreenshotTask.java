package cn.ralvitor.ecalendar.tools.almanac;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Runnable that captures a screenshot of the activity, reporting through its handler.
 */
class TimeJiXiongScreenshotTask
  implements Runnable
{
  final TimeJiXiongActivity activity;
  
  TimeJiXiongScreenshotTask(TimeJiXiongActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    ScreenshotUtils.capture(this.activity, this.activity.handler, 12);
  }
}
