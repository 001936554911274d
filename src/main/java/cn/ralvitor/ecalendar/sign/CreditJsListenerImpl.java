package cn.ralvitor.ecalendar.sign;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Callbacks arrive here on the UI thread, posted by CreditJsBridge or from a click in
 * ShareClickListener.
 */
class CreditJsListenerImpl implements CreditActivity.CreditsListener {
    private final CreditActivity activity;

    CreditJsListenerImpl(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareClick(WebView view, String title, String content, String image, String link) {

    }

    @Override
    public void onLoginClick(WebView view, String url) {
        Intent intent = new Intent(activity,
                RegistAndLoginActivity.class);
        // Request code 101 identifies the login result when it returns to the activity.
        activity.startActivityForResult(intent, activity.loginRequestCode);
    }

    @Override
    public void onCopyCode(WebView view, String copyCode) {
        // android.content.ClipboardManager exists only from API 11. Older devices need the
        // android.text version, taken from the same service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager mClipboard =
                    (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            mClipboard.setText(copyCode);
        } else {
            android.text.ClipboardManager mClipboard =
                    (android.text.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            mClipboard.setText(copyCode);
        }
        // The toast is shown on both paths, after the text is set.
        AppUtils.showToast(activity, activity.getString(R.string.copy_succuss));
    }

    @Override
    public void onLocalRefresh(WebView view, String refreshUrl) {

    }
}
