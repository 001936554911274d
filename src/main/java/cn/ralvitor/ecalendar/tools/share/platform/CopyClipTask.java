package cn.ralvitor.ecalendar.tools.share.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class CopyClipTask implements Runnable {

    final CopyClipShare share;

    CopyClipTask(CopyClipShare share) {
        this.share = share;
    }

    @Override
    public void run() {
        // With no link there is nothing to copy. The task shows a toast, reports reason 0 and
        // never touches the clipboard.
        if (TextUtils.isEmpty(share.contentUrl)) {
            AppUtils.showToast(share.activity, R.string.share_not_support);
            share.onShareError(0);
            return;
        }
        // Platforms above Honeycomb use android.content.ClipboardManager with ClipData. Older ones
        // fall back to the android.text clipboard.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager)share.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("", share.contentUrl);
            clipboardManager.setPrimaryClip(data);
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)share.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(share.contentUrl);
        }
        AppUtils.showToast(share.activity, R.string.copy_succuss);
        // 统计分享方式
        share.reportShare("ZHWNL");
    }

}
