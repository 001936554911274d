package cn.ralvitor.ecalendar.tools.calculate;

import android.view.View;

/**
 * Stores the picked start date with isLeap false and closes the picker. It recalculates only after
 * the interval button has been pressed once.
 */
class IntervalStartConfirmListener implements View.OnClickListener {
    final CalculatePanel panel;

    IntervalStartConfirmListener(CalculatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.intervalStartDate.setDate(panel.wheelDialog.year, panel.wheelDialog.month,
                panel.wheelDialog.day, panel.wheelDialog.isSolar, false);
        panel.intervalStartText.setText(panel.intervalStartDate.getDisplayText());
        panel.wheelDialog.cancel();
        if (panel.autoRecalc) {
            panel.showInterval(panel.intervalStartDate, panel.intervalEndDate);
        }
    }
}
