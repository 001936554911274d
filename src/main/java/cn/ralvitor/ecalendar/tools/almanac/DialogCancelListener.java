package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final InputHuangLiFeedInfoActivity activity;

    DialogCancelListener(InputHuangLiFeedInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dateWheelDialog.cancel();
    }
}
