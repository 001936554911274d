package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;

class Note2x2RefreshHandler extends Handler {
    final ConfigureNote2x2Activity activity;

    Note2x2RefreshHandler(ConfigureNote2x2Activity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The page is incremented before loading, so each message requests exactly one new
                // page.
                this.activity.pageNo++;
                this.activity.noteLoader.enqueueRefresh(-2, this.activity.pageNo);
                return;
            default:
                return;
        }
    }
}
