package cn.ralvitor.ecalendar.settings.skin;

import android.content.Context;
import android.os.Message;

import cn.ralvitor.ecalendar.widget.render.WidgetLayout;
import cn.ralvitor.ecalendar.widget.render.WidgetRenderer;

/**
 * Renders a skin's time bitmaps on a background thread, then sends message 4 with the position so
 * the handler records that skin as applied.
 */
class SkinDownloadThread extends Thread {

    final Context context;
    final String path;
    final int position;
    final SkinSettingFragment owner;

    SkinDownloadThread(SkinSettingFragment owner, Context context, String path, int position) {
        this.owner = owner;
        this.context = context;
        this.path = path;
        this.position = position;
    }

    @Override
    public void run() {
        owner.isOperating = true;
        owner.handler.sendEmptyMessage(2);
        // The path is joined to ".temp/" with no separator added, so it must end in "/" for the
        // folder to land inside the skin.
        WidgetLayout widgetlayout = (new SkinSettingsLoader(context, path, owner.screenWidth, owner.screenHeight)).load();
        (new WidgetRenderer()).saveTimeBitmaps(context, path, widgetlayout, (new StringBuilder(String.valueOf(path))).append(".temp/").toString());
        Message message = new Message();
        message.what = 4;
        message.arg2 = position;
        owner.handler.sendMessage(message);
        owner.isOperating = false;
    }
}
