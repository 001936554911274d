package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar.tools.repeat.CycleChoiceFragment;
import cn.ralvitor.ecalendar2.R;

class RepeatWheelListener implements CycleChoiceFragment.OnCycleSelectedListener {
    final RepeatSelectedView repeatView;

    RepeatWheelListener(RepeatSelectedView repeatView) { this.repeatView = repeatView; }

    @Override
    public void onSelected(int cycle, int week) {
        repeatView.repeatType = cycle;
        repeatView.repeatSubType = week;
        if (cycle == 7) {
            repeatView.repeatText.setText(repeatView.cycleNames[3]);
        } else {
            repeatView.repeatText.setText(repeatView.cycleNames[cycle]);
        }

        if (repeatView.repeatType == 0) {
            repeatView.endDateEnabled = false;
            repeatView.repeatStopText.setVisibility(View.INVISIBLE);
            repeatView.stopRepeatLayout.setClickable(false);
        } else {
            if (repeatView.endDateShown) {
                repeatView.repeatStopText.setVisibility(View.VISIBLE);
                if (repeatView.repeatNoCheck.isChecked()) {
                    repeatView.repeatStopText.setText(repeatView.activity.getResources().getString(R.string.repeat_time_no));
                } else {
                    repeatView.repeatStopText.setText(repeatView.repeatDateText);
                }
            } else {
                repeatView.repeatStopText.setVisibility(View.INVISIBLE);
            }
            repeatView.stopRepeatLayout.setClickable(true);
        }
    }
}
