package cn.ralvitor.ecalendar.widget;

import android.os.Handler;
import android.os.Message;

class MyWidgetHandler extends Handler {
    final myWidget widget;

    MyWidgetHandler(myWidget myWidget) {
        widget = myWidget;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 0 redraws, using the static myWidget.widgetContext. All codes still reach
        // the base Handler.
        if (msg.what == 0)
            widget.updateWidget(myWidget.widgetContext);
        super.handleMessage(msg);
    }
}
