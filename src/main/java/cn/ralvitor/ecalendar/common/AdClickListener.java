package cn.ralvitor.ecalendar.common;

import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.tools.life.ETADLayout;

/**
 * The ad bean is read from the owner at click time, not captured when the listener is built.
 */
class AdClickListener implements View.OnClickListener {
    final MonthGridView owner;
    final ETADLayout layout;

    AdClickListener(MonthGridView monthGridView, ETADLayout etADLayout) {
        owner = monthGridView;
        layout = etADLayout;
    }

    @Override
    public void onClick(View v) {
        // "dsp" ads are handled by their own ad data, and a click is reported only when that data
        // exists. Other sources go to the layout's handler.
        if (TextUtils.equals(owner.adBean.key, "dsp")) {
            if (owner.adBean.lifeAd != null) {
                owner.adBean.lifeAd.onSecondaryClick(layout);
                layout.reportClick();
            }
        } else {
            layout.handleAdClick(owner.adBean);
        }
    }
}
