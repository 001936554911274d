package cn.ralvitor.ecalendar.sync;

class RestartSyncThread extends Thread {
  final DialogDismissListener dismissListener;
  RestartSyncThread(final DialogDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }
  @Override
  public void run() {
    // Runs the upload on its own thread instead of inside the dismiss callback.
    dismissListener.handler.service.uploadResources();
  }
}
