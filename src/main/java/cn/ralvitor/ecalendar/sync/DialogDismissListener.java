package cn.ralvitor.ecalendar.sync;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
  final SynServiceHandler handler;
  DialogDismissListener(final SynServiceHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Any dismissal that does not come from the continue button, including the later button, ends
    // the sync with "2003".
    if (handler.service.pendingCount == 1) {
      new RestartSyncThread(this).start();
    } else {
      SynService.resultCode = "2003";
      handler.service.syncHandler.sendEmptyMessage(2);
    }
  }
}
