package cn.ralvitor.ecalendar.tools.calculate;

import android.view.View;

/**
 * Takes the system from the picker's isSolar. The radio group is not changed and no conversion
 * runs here.
 */
class YinyangConfirmListener implements View.OnClickListener {
    final CalculatePanel panel;

    YinyangConfirmListener(CalculatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.yinyangDate.setDate(panel.wheelDialog.year, panel.wheelDialog.month, panel.wheelDialog.day,
                panel.wheelDialog.isSolar, false);
        panel.yinyangStartText.setText(panel.yinyangDate.getDisplayText());
        panel.wheelDialog.cancel();
    }
}
