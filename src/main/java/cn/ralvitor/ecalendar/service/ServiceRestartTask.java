package cn.ralvitor.ecalendar.service;

import android.content.Intent;

class ServiceRestartTask implements Runnable {
  final MyService service;

  ServiceRestartTask(MyService service) {
    this.service = service;
  }

  @Override
  public void run() {
    try {
      // Failure to start the service is printed and otherwise ignored.
      this.service.startService(new Intent(this.service, MyService.class));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
