package cn.ralvitor.ecalendar.tools.alarm;

import android.view.View;

/**
 * Closes the alarm at the index fixed when this listener was built.
 */
class AlarmPopupClickListener implements View.OnClickListener {
    final AlarmFragment.AlarmAdapter popupListener;
    final int index;

    AlarmPopupClickListener(AlarmFragment.AlarmAdapter popupListener, int index) {
        this.popupListener = popupListener;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        popupListener.outer.closeAlarm(index);
    }
}
