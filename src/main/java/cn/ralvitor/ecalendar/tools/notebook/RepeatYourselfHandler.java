package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;

class RepeatYourselfHandler extends Handler {

    final SettingNoticeRepeatYourselfActivity activity;

    RepeatYourselfHandler(SettingNoticeRepeatYourselfActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:
                activity.allButton.setText("");
                break;
            case 1001:
                activity.allButton.setText("");
                break;
            default:
                break;
        }
    }
}
