package cn.ralvitor.ecalendar.sync;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final SynServiceHandler handler;
  RetryClickListener(final SynServiceHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onClick(View v) {
    // Marks the choice to continue, which DialogDismissListener acts on once the dialog closes.
    handler.service.pendingCount = 1;
  }
}
