package cn.ralvitor.ecalendar.tools.almanac;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;
import cn.ralvitor.ecalendar2.R;

class ShareDelayTask implements Runnable {
    final MoneyGodShareClickListener outer;

    ShareDelayTask(MoneyGodShareClickListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        // Runs 100 ms after the dialog is shown and captures the compass screen's root view.
        ScreenshotUtils.captureScreen(this.outer.activity.findViewById(R.id.compass_root), false);
    }
}
