package cn.ralvitor.ecalendar.tools.calculate;

import android.widget.RadioGroup;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

/**
 * Keeps yinyangDate in the calendar system of the checked radio. It converts the stored date in
 * place and refreshes its label. A date already in the chosen system is only relabelled.
 */
class CalculateRadioListener implements RadioGroup.OnCheckedChangeListener {
    final CalculatePanel panel;

    CalculateRadioListener(CalculatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == panel.solarRadio.getId()) {
            if (!panel.yinyangDate.isSolar) {
                if (panel.nongliManager == null) {
                    panel.nongliManager = new CnNongLiManager();
                }
                long[] l = panel.nongliManager.nongliToGongli(panel.yinyangDate.year, panel.yinyangDate.month, panel.yinyangDate.day, panel.yinyangDate.isLeap);
                // Solar dates have no leap month, so the flag is cleared.
                panel.yinyangDate.setDate((int) l[0], (int) l[1], (int) l[2], true, false);
            }
            panel.yinyangStartText.setText(panel.yinyangDate.getDisplayText());
        } else if (checkedId == panel.lunarRadio.getId()) {
            if (panel.yinyangDate.isSolar) {
                if (panel.nongliManager == null) {
                    panel.nongliManager = new CnNongLiManager();
                }
                long[] l = panel.nongliManager.calGongliToNongli(panel.yinyangDate.year, panel.yinyangDate.month, panel.yinyangDate.day);
                // l[6] == 1 marks the lunar month as a leap month.
                panel.yinyangDate.setDate((int) l[0], (int) l[1], (int) l[2], false, l[6] == 1L);
            }
            panel.yinyangStartText.setText(panel.yinyangDate.getDisplayText());
        }
    }
}
