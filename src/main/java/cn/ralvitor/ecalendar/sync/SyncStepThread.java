package cn.ralvitor.ecalendar.sync;

import android.os.Looper;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

class SyncStepThread extends Thread {
  final SynService service;
  final boolean showDialog;

  SyncStepThread(final SynService service, final boolean showDialog) {
    this.service = service;
    this.showDialog = showDialog;
  }

  @Override
  public void run() {
    // Prepares a looper so that Handler-based code called on this thread can be created.
    Looper.prepare();
    int[] keyArr = SyncManager.getInstance(service).collectPendingItems(service.pendingObjects,
          service.pendingItems);
    // Entries missing from the returned array count as 0.
    service.pendingImageCount = keyArr.length > 0 ? keyArr[0] : 0;
    service.pendingAudioCount = keyArr.length > 1 ? keyArr[1] : 0;
    service.pendingFileCount = keyArr.length > 2 ? keyArr[2] : 0;
    // Adds 1600 units for message 3 to animate.
    service.progressPercent = service.progressPercent + 1600;
    // Only a dialog-enabled start with pending items while not on Wi-Fi asks first. Every other
    // case uploads immediately.
    if (showDialog
        && service.pendingItems.size() > 0 && !NetworkUtils.isWifiConnected(service.appContext)) {
      final Message updateMsg = new Message();
      updateMsg.what = 41;
      updateMsg.obj = keyArr;
      service.syncHandler.sendMessage(updateMsg);
      AppUtils.logInfo("显示对话框！");
    } else {
      AppUtils.logInfo("startOneSynTask_step2");
      service.uploadResources();
    }
  }
}
