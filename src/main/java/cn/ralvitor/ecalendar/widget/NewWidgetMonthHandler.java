package cn.ralvitor.ecalendar.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Only message 0 redraws, and it uses the static NewWidget_Month.widgetContext. Other codes are
 * ignored.
 */
class NewWidgetMonthHandler extends Handler {
    final NewWidget_Month newWidgetMonth;

    NewWidgetMonthHandler(NewWidget_Month newWidget_Month) {
        this.newWidgetMonth = newWidget_Month;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            newWidgetMonth.updateWidget(NewWidget_Month.widgetContext);
            break;
        default:
            break;
        }
    }
}
