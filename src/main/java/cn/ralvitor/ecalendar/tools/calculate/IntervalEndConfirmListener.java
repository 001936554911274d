package cn.ralvitor.ecalendar.tools.calculate;

import android.view.View;

/**
 * Stores the picked end date with isLeap false and closes the picker. It recalculates only once
 * autoRecalc is set.
 */
class IntervalEndConfirmListener implements View.OnClickListener {
    final CalculatePanel panel;

    IntervalEndConfirmListener(CalculatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.intervalEndDate.setDate(panel.wheelDialog.year, panel.wheelDialog.month, panel.wheelDialog.day,
                panel.wheelDialog.isSolar, false);
        panel.intervalEndText.setText(panel.intervalEndDate.getDisplayText());
        panel.wheelDialog.cancel();
        if (panel.autoRecalc) {
            panel.showInterval(panel.intervalStartDate, panel.intervalEndDate);
        }
    }
}
