package cn.ralvitor.ecalendar.sync;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Shows the account field's clear button through 1000 when there is text and hides it through 1001
 * when the field is empty. The 0 is the flag the handler checks.
 */
class InputWatcher implements TextWatcher {
  final RegistAndLoginActivity activity;

  InputWatcher(final RegistAndLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable edit) {
    if (edit != null && !TextUtils.isEmpty(edit.toString())) {
      activity.handler.obtainMessage(1000, 0).sendToTarget();
    } else {
      activity.handler.obtainMessage(1001, 0).sendToTarget();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
