package cn.ralvitor.ecalendar.settings.skin;

import android.content.Context;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.widget.render.WidgetLayout;

import java.io.File;

/**
 * Scans the widget skin folder on a background thread and adds each valid skin to skinItems.
 * Message 2 is sent whether or not anything was found.
 */
class SDCardScanThread extends Thread {

    final Context context;
    final SDCardSkinActivity activity;

    SDCardScanThread(SDCardSkinActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        File file = new File(AppConstants.widgetSkinDir);
        if(file.exists()) {
            File files[] = file.listFiles();
            int count = files.length;
            // listFiles returns entries in no guaranteed order, so skins appear in file-system
            // order.
            for(int i = 0; i < count; i++) {
                File dir = files[i];
                // A skin is a "skin_" folder holding both a logo and its widget settings
                if(dir.isDirectory() && dir.getName().startsWith("skin_") && (new File((new StringBuilder(String.valueOf(dir.getAbsolutePath()))).append("/logo.png").toString())).exists() && (new File((new StringBuilder(String.valueOf(dir.getAbsolutePath()))).append("/widgetSettings.xml").toString())).exists()) {
                    // Skin paths end in "/" so that later ".temp/" joins land inside the folder.
                    WidgetLayout widgetlayout = (new SkinSettingsLoader(context, (new StringBuilder(String.valueOf(dir.getAbsolutePath()))).append("/").toString(), activity.screenShortSide, activity.screenLongSide)).load();
                    SkinItem skinitem = new SkinItem();
                    // The id is the folder name with "skin_" removed. For example, "skin_42" gives
                    // "42". replace removes every occurrence, not only the prefix.
                    skinitem.themeId = dir.getName().replace("skin_", "");
                    skinitem.name = widgetlayout.backgroundName;
                    skinitem.versionName = widgetlayout.shadowText;
                    skinitem.versionCode = widgetlayout.layoutVersion;
                    skinitem.dirPath = (new StringBuilder(String.valueOf(dir.getAbsolutePath()))).append("/").toString();
                    skinitem.iconUrl = (new StringBuilder(String.valueOf(dir.getAbsolutePath()))).append("/logo.png").toString();
                    skinitem.status = cn.ralvitor.ecalendar.settings.skin.SkinItem.SkinStatus.DOWNLOADED;
                    activity.skinItems.add(skinitem);
                }
            }

        }
        activity.handler.sendEmptyMessage(2);
    }
}
