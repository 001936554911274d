package cn.ralvitor.ecalendar.remind;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar2.R;

/**
 * Messages that arrive after the activity starts finishing are dropped without effect.
 */
class RemindHandler extends Handler {
    final AlarmRemindActivity activity;

    RemindHandler(AlarmRemindActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    @TargetApi(11)
    public void handleMessage(Message message) {
        if (!activity.isFinishing()) {
            switch (message.what) {
                // Clearing pendingFlag lets the next scroll stop this shake animation again.
                case 1003:
                    activity.pendingFlag = false;
                    activity.startShakeAnimation();
                    break;

                case 1002:
                    activity.alarmLayout.clearAnimation();
                    activity.pendingFlag = true;
                    break;

                case 1001:
                    activity.onSnooze();
                    break;

                // obj must be a Float, because the cast fails otherwise. setAlpha needs API 11.
                case 1000:
                    Float alpha = (Float) message.obj;
                    activity.alarmLayout.setAlpha(alpha.floatValue());
                    break;

                case 1004:
                    // Once a banner has been displayed (finishedFlag), later ad banners do not
                    // replace it.
                    if (!activity.finishedFlag) {
                        AdDexBean ad = (AdDexBean) message.obj;
                        if (ad != null) {
                            activity.coverImage.setImageUrl(ad.banner, R.drawable.remind_default_bg);
                        }
                    }
                    break;
            }
        }
    }
}
