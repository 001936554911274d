package cn.ralvitor.ecalendar.service;

import cn.ralvitor.ecalendar.manager.AppUtils;

class ServiceInitTask implements Runnable {
  final MyService service;

  ServiceInitTask(MyService service) {
    this.service = service;
  }

  @Override
  public void run() {
    // Any exception from AppUtils.init is printed and swallowed.
    try {
      AppUtils.init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
