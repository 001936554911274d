package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.model.ActionInfo;

class YunShiDetailHandler
  extends Handler
{
  final YunShiDetailActivity activity;
  
  YunShiDetailHandler(YunShiDetailActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Message 0 stores the fortune when present. It then always refills the view and posts an
   * ActionInfo targeting the day, even when the day is null.
   */
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 0: 
      AlmanacDay day = (AlmanacDay)msg.obj;
      if ((day != null) && (day.fortune != null))
      {
        this.activity.result = day.fortune.toJson();
        this.activity.almanacInfo = day.fortune;
      }
      this.activity.fillData();
      ActionInfo actionInfo = new ActionInfo();
      actionInfo.enabled = true;
      actionInfo.target = day;
      de.greenrobot.event.EventBus.getDefault().post(actionInfo);
      break;
    default: 
      break;
    }
  }
}
