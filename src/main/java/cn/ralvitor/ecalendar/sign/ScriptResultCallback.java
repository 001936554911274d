package cn.ralvitor.ecalendar.sign;

import android.webkit.ValueCallback;

/**
 * Receives a script result from the web view and ignores the value.
 */
class ScriptResultCallback implements ValueCallback<String> {

    final CreditActivity activity;

    ScriptResultCallback(CreditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
    }
}
