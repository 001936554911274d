package cn.ralvitor.ecalendar.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MyServiceHandler extends Handler {
  MyServiceHandler(MyService service) {
    this.service = service;
  }

  final MyService service;

  @Override
  public void handleMessage(Message msg) {
    // Only codes 1, 2, 4 and 5 are handled; any other code is ignored.
    switch (msg.what) {
      case 1:
        this.service.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));
        break;
      case 2:
        Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
        // msg.arg1 goes out as an int extra under "isQiangzhi".
        intent.putExtra("isQiangzhi", msg.arg1);
        this.service.sendBroadcast(intent);
        break;
      case 4:
        this.service.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED"));
        // After the location broadcast, code 2 is posted to mainHandler with arg1 0.
        this.service.mainHandler.sendEmptyMessage(2);
        break;
      case 5:
      	// CHECK2 is always sent before CHECK.
      	Intent check2Intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK2");
        this.service.sendBroadcast(check2Intent);
        Intent checkIntent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK");
        this.service.sendBroadcast(checkIntent);
    }
  }
}
