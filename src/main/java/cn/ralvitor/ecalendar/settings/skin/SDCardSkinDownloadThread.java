package cn.ralvitor.ecalendar.settings.skin;

import android.os.Message;

import cn.ralvitor.ecalendar.widget.render.WidgetLayout;
import cn.ralvitor.ecalendar.widget.render.WidgetRenderer;

/**
 * Renders a skin's time bitmaps while message 3 shows loading. Message 4 with the position then
 * records the skin as applied.
 */
class SDCardSkinDownloadThread extends Thread {

    final String path;
    final int position;
    final SDCardSkinActivity activity;

    SDCardSkinDownloadThread(SDCardSkinActivity activity, String path, int position) {
        this.activity = activity;
        this.path = path;
        this.position = position;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(3);
        // path must end in "/" for the ".temp/" folder to land inside the skin.
        WidgetLayout widgetlayout = (new SkinSettingsLoader(activity, path, activity.screenShortSide, activity.screenLongSide)).load();
        (new WidgetRenderer()).saveTimeBitmaps(activity, path, widgetlayout, (new StringBuilder(String.valueOf(path))).append(".temp/").toString());
        Message message = new Message();
        message.what = 4;
        message.arg2 = position;
        activity.handler.sendMessage(message);
    }
}
