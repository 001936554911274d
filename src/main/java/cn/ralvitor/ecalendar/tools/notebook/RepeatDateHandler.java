package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;
import cn.ralvitor.ecalendar2.R;

class RepeatDateHandler extends Handler {

    final RepeatSelectedView repeatView;

    RepeatDateHandler(RepeatSelectedView repeatView) {
        this.repeatView = repeatView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:
                repeatView.repeatLayout.setBackgroundColor(repeatView.activity.getResources().getColor(R.color.white));
                repeatView.stopRepeatLayout.setBackgroundColor(repeatView.activity.getResources().getColor(R.color.light_blue));
                repeatView.solarPicker = SolarPickerFragment.newInstance(repeatView.calendarType == 1, false, repeatView.year == 0, false, repeatView.year, repeatView.month, repeatView.day);
                repeatView.solarPicker.setListener(new RepeatDateListener(this));
                FragmentTransaction ft = repeatView.fragmentManager.beginTransaction();
                ft.replace(repeatView.selectedContainer.getId(), repeatView.solarPicker);
                ft.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
