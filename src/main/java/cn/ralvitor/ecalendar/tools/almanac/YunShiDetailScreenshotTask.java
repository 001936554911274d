package cn.ralvitor.ecalendar.tools.almanac;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Runnable that captures a screenshot of the activity, reporting through uiHandler.
 */
class YunShiDetailScreenshotTask
  implements Runnable
{
  final YunShiDetailActivity activity;
  
  YunShiDetailScreenshotTask(YunShiDetailActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    ScreenshotUtils.capture(this.activity, this.activity.uiHandler, 12);
  }
}
