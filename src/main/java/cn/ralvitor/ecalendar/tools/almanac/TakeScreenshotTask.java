package cn.ralvitor.ecalendar.tools.almanac;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class TakeScreenshotTask implements Runnable {
    final AlmanacView owner;

    TakeScreenshotTask(AlmanacView almanacView) {
        this.owner = almanacView;
    }

    @Override
    public void run() {
        // Captures the screen and reports back through the view's handler with message code 12.
        ScreenshotUtils.captureScreenForHandler(this.owner.activity, this.owner.handler, 12);
    }
}
