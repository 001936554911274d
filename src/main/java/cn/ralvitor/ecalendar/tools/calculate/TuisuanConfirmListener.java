package cn.ralvitor.ecalendar.tools.calculate;

import android.view.View;

/**
 * Stores the picked start date and closes the picker. The offset is recomputed only when its
 * button is pressed.
 */
class TuisuanConfirmListener implements View.OnClickListener {
    final CalculatePanel panel;

    TuisuanConfirmListener(CalculatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.tuisuanDate.setDate(panel.wheelDialog.year, panel.wheelDialog.month, panel.wheelDialog.day,
                panel.wheelDialog.isSolar, false);
        panel.tuisuanStartText.setText(panel.tuisuanDate.getDisplayText());
        panel.wheelDialog.cancel();
    }
}
