package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar.tools.repeat.IntervalFragment;
import cn.ralvitor.ecalendar2.R;

class RepeatCycleListener implements IntervalFragment.OnIntervalSelectedListener {
    final RepeatSelectedView repeatView;

    RepeatCycleListener(RepeatSelectedView repeatView) { this.repeatView = repeatView; }

    @Override
    public void onSelected(int cycle) {
        if (cycle == 4 && repeatView.lunarMode) {
            cycle = 2;
        }

        repeatView.repeatText.setText(repeatView.cycleNames[cycle]);
        repeatView.repeatType = cycle;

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

        repeatView.repeatSubType = 0;
    }
}
