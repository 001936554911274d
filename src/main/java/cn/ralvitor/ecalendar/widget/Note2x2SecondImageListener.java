package cn.ralvitor.ecalendar.widget;

import android.content.Context;
import android.content.Intent;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * When the note image finishes loading, broadcasts the note update for this widgetId so that
 * widget redraws with the image.
 */
class Note2x2SecondImageListener implements ETNetImageView.ImageLoadListener {
    final Widget_Note2x2 widgetNote2x2;
    final int widgetId;
    final Context context;

    Note2x2SecondImageListener(Widget_Note2x2 widgetNote2x2, int widgetId, Context context) {
        this.widgetNote2x2 = widgetNote2x2;
        this.widgetId = widgetId;
        this.context = context;
    }

    @Override
    public void onLoadSuccess(ETNetImageView etNetImageView) {
        Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
        intent.putExtra("appWidgetId", widgetId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onLoadFailed(ETNetImageView etNetImageView, String s) {

    }
}
