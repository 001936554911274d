package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

class LunarPickConfirmListener implements View.OnClickListener {
    final InputHuangLiFeedInfoActivity activity;

    LunarPickConfirmListener(InputHuangLiFeedInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dateWheelDialog.cancel();
        if (activity.dateWheelDialog.isLunar) {
            activity.birthYear = activity.dateWheelDialog.year;
            activity.birthMonth = activity.dateWheelDialog.month;
            activity.birthDay = activity.dateWheelDialog.day;
        } else {
            CnNongLiManager manager = new CnNongLiManager();
            long[] data = manager.nongliToGongli(activity.dateWheelDialog.year, activity.dateWheelDialog.month,
                    activity.dateWheelDialog.day, false);
            activity.birthYear = (int) data[0];
            activity.birthMonth = (int) data[1];
            activity.birthDay = (int) data[2];
        }
        activity.birthDateText.setText(activity.birthYear + "-" + AppUtils.formatTwoDigits(activity.birthMonth) + "-"
                + AppUtils.formatTwoDigits(activity.birthDay));
    }
}
