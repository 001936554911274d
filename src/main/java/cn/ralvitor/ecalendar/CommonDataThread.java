package cn.ralvitor.ecalendar;

import android.text.TextUtils;

class CommonDataThread extends Thread {
    final MainCalendarFragment fragment;

    CommonDataThread(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The network call runs on this thread. A null or empty result posts nothing.
        String data = fragment.peacockManager.getCommonADJSONDataNet(this.fragment.mActivity, 14, "");
        if (!TextUtils.isEmpty(data)) {
            this.fragment.handler.obtainMessage(20004, data).sendToTarget();
        }

    }
}
