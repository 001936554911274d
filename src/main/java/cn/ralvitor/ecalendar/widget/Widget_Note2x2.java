package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.settings.ConfigureNote2x2Activity;
import cn.ralvitor.ecalendar.tools.notebook.RecordsDetialsActivity;
import cn.ralvitor.ecalendar2.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 2x2 widget that shows one note. Each widget instance stores its setup in the pref key "note" +
 * widget id. The first character is the background style (1–5) and the rest is the note id, e.g.
 * "3125" means style 3, note 125.
 */
public class Widget_Note2x2 extends AppWidgetProvider {
    private RemoteViews remoteViews = null;
    ECalendarPrefs dataHelper;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Nothing is drawn here. Each id is sent back as an UPDATE broadcast, and onReceive passes
        // it to updateWidget.
        for (int appWidgetID : appWidgetIds) {
            Intent updateIntent = new Intent(
                    "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
            context.sendBroadcast(updateIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets AppWidgetProvider dispatch the standard widget actions (onUpdate, onDeleted, ...)
        // before the custom actions below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (dataHelper == null)
            dataHelper = ECalendarPrefs.getInstance(context);
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // The extra is read through toString, so any boxed form of the id parses. The widget's
            // stored setup is removed along with the widget.
            int id = Integer.valueOf(intent.getExtras().get(AppWidgetManager.EXTRA_APPWIDGET_ID)
                    .toString());
            dataHelper.removePref("note" + id);
        } else if (action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGETNOTE2X2_STARTDIALOG")) {
            if (dataHelper.isWidgetDialogShow()) {
                Intent dialogIntent = new Intent(context, WidgetDialog.class);
                dialogIntent.setAction("widgetdialog" + System.currentTimeMillis());
                // NEW_TASK is required to start an activity from a receiver's non-Activity
                // context.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            }
            com.umeng.analytics.MobclickAgent.onEvent(context, "ss_widget", "note2x2");
        } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE")) {
            // -11 marks a missing extra. The "appWidgetId" key is the same string as
            // AppWidgetManager.EXTRA_APPWIDGET_ID.
            int widgetID = intent.getIntExtra("appWidgetId", -11);
            if (widgetID != -11) {
                this.updateWidget(context, widgetID);
            }
        } else if (action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGETNOTE2X2_STARTSEEDETAIL")) {
            int widgetID = intent.getIntExtra("appWidgetId", -11);
            String idStr = dataHelper.getPrefString("note" + widgetID);
            if (TextUtils.isEmpty(idStr)) {
                this.updateWidget(context, widgetID);
            }
        } else if (action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ACTION_NOTEBOOKWIDGET_DBCHANGED")) {
            // Broad data-change actions fan out to one UPDATE per placed instance of this
            // provider.
            ComponentName me = new ComponentName(context, Widget_Note2x2.class);
            int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(me);
            for (int widgetID : widgetIds) {
                Intent updateIntent = new Intent(
                        "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    void updateWidget(Context context, int widgetID) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_note_2_2);
        if (dataHelper == null)
            dataHelper = ECalendarPrefs.getInstance(context);
        String idStr = dataHelper.getPrefString("note" + widgetID);
        // A widget with no stored setup is never drawn, so its views stay as the host last showed
        // them.
        if (!TextUtils.isEmpty(idStr)) {
            int noteId = -1;
            int set = 1;// background style index
            try {
                // noteId is parsed before set, so a bad id leaves both defaults: note -1 and style
                // 1. Ids of 15 or more characters skip parsing and keep -1. An id too large for
                // int throws here and is swallowed.
                String setStr = idStr.substring(0, 1);
                idStr = idStr.substring(1, idStr.length());
                if (idStr.length() < 15)
                    noteId = Integer.valueOf(idStr);
                set = Integer.valueOf(setStr);
            } catch (Exception e) {
            }

            // A style outside 1–5 keeps the layout's own background.
            if (set == 1) {
                remoteViews.setImageViewResource(R.id.img_widgetnote2x2_bg,
                        R.drawable.widget_note_bg_1);
            } else if (set == 2) {
                remoteViews.setImageViewResource(R.id.img_widgetnote2x2_bg,
                        R.drawable.widget_note_bg_2);
            } else if (set == 3) {
                remoteViews.setImageViewResource(R.id.img_widgetnote2x2_bg,
                        R.drawable.widget_note_bg_3);
            } else if (set == 4) {
                remoteViews.setImageViewResource(R.id.img_widgetnote2x2_bg,
                        R.drawable.widget_note_bg_4);
            } else if (set == 5) {
                remoteViews.setImageViewResource(R.id.img_widgetnote2x2_bg,
                        R.drawable.widget_note_bg_5);
            }

            NoteData data = new NoteData();
            // False means no active note with this id exists (or the id is -1). The else branch
            // then shows the "deleted" text.
            if (fillNoteData(context, noteId, data)) {
                remoteViews.setTextViewText(R.id.tv_widgetnote2x2_title, data.title);
                // Content that is only whitespace hides the content row.
                if (TextUtils.isEmpty(data.content) || TextUtils.isEmpty(data.content.trim())) {
                    remoteViews.setViewVisibility(R.id.tv_widgetnote2x2_content, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.tv_widgetnote2x2_content, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tv_widgetnote2x2_content, data.content);
                }
                if (data.voiceCount <= 0) {
                    remoteViews.setViewVisibility(R.id.tv_widgetnote2x2_voice, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.tv_widgetnote2x2_voice, View.VISIBLE);
                }
                if (data.imageCount > 0) {
                    remoteViews.setViewVisibility(R.id.ll_widgetnote2x2_img, View.VISIBLE);
                    // Thumbnail side is one third of screen width in pixels, e.g. 1080 px gives
                    // 360. The same size is used for the cache lookup and for the network view.
                    int imageWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 3f);
                    if (!TextUtils.isEmpty(data.firstImagePath)) {
                        remoteViews.setViewVisibility(R.id.img_widgetnote2x2_first, View.VISIBLE);
                        String iamgePath = ImageCacheManager.getInstance(context).getCachedImagePath(
                                data.firstImagePath, imageWidth);

                        // A remote path is loaded asynchronously through an off-screen view and
                        // the listener. The image slot is not set in this pass.
                        if (iamgePath.startsWith("http") || iamgePath.startsWith("ftp")) {
                            ETNetworkImageView imageView = new ETNetworkImageView(context);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,
                                    imageWidth));
                            imageView.loadImage(iamgePath, -1, new Note2x2ImageListener(this,
                                    widgetID, context));
                        } else {
                            // A local cached file is handed to the ImageView as a file URI.
                            Uri mUri = Uri.fromFile(new File(iamgePath));
                            remoteViews.setUri(R.id.img_widgetnote2x2_first, "setImageURI", mUri);
                        }

                    } else {
                        remoteViews.setViewVisibility(R.id.img_widgetnote2x2_first, View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.secondImagePath)) {
                        remoteViews.setViewVisibility(R.id.img_widgetnote2x2_two, View.VISIBLE);
                        String iamgePath = ImageCacheManager.getInstance(context).getCachedImagePath(
                                data.secondImagePath, imageWidth);

                        if (iamgePath.startsWith("http") || iamgePath.startsWith("ftp")) {
                            ETNetworkImageView imageView = new ETNetworkImageView(context);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,
                                    imageWidth));
                            imageView.loadImage(iamgePath, -1, new Note2x2ImageListener(this,
                                    widgetID, context));
                        } else {
                            Uri mUri = Uri.fromFile(new File(iamgePath));
                            remoteViews.setUri(R.id.img_widgetnote2x2_two, "setImageURI", mUri);
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.img_widgetnote2x2_two, View.GONE);
                    }
                } else {
                    // With no images, the container and both slots are hidden, so stale thumbnails
                    // from an earlier note don't remain.
                    remoteViews.setViewVisibility(R.id.ll_widgetnote2x2_img, View.GONE);
                    remoteViews.setViewVisibility(R.id.img_widgetnote2x2_first, View.GONE);
                    remoteViews.setViewVisibility(R.id.img_widgetnote2x2_two, View.GONE);
                }
            } else {
                remoteViews.setTextViewText(R.id.tv_widgetnote2x2_title,
                        context.getString(R.string.haveDel));
                remoteViews.setViewVisibility(R.id.tv_widgetnote2x2_content, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_widgetnote2x2_content,
                        context.getString(R.string.widget_note2x2_delete_content));
                remoteViews.setViewVisibility(R.id.img_widgetnote2x2_first, View.GONE);
                remoteViews.setViewVisibility(R.id.img_widgetnote2x2_two, View.GONE);
            }
            Intent startRecord = new Intent(context, RecordsDetialsActivity.class);
            // noteId is still -1 here when decoding failed.
            startRecord.putExtra("noteId", noteId);
            startRecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PendingIntent matching ignores extras. A unique action stops request code 0 with
            // flags 0 from returning an older intent that holds a stale noteId.
            startRecord.setAction("note2x2" + System.currentTimeMillis());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startRecord, 0);
            remoteViews.setOnClickPendingIntent(R.id.ll_widgetnote2x2_main, pendingIntent);

            // The config screen gets the current note id, widget id and background style.
            Intent configureIntent = new Intent(context, ConfigureNote2x2Activity.class);
            configureIntent.putExtra("noteId", noteId);
            configureIntent.putExtra("widgetID", widgetID);
            configureIntent.putExtra("bg", set);
            configureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            configureIntent.setAction("note2x" + System.currentTimeMillis());
            PendingIntent pendSet = PendingIntent.getActivity(context, 0, configureIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.bt_widgetnote2x2_set, pendSet);
            AppWidgetManager.getInstance(context).updateAppWidget(widgetID, remoteViews);
        }
    }

    /**
     * Returns true only when an active event with this id exists. The cursor columns are read by
     * position (5, 6, 7, 25, 28), so they must follow the query's column order.
     */
    private boolean fillNoteData(Context context, int noteId, NoteData data) {
        String content = "";
        String contentTitle = "";
        String other = "";
        int type = 0;
        int subCatId = 0;
        boolean isHave = false;
        CalendarDbManager dbMgr = CalendarDbManager.getInstance(context);
        Cursor cEvent = null;
        if (noteId != -1) {
            cEvent = dbMgr.queryActiveEventById(noteId);
        }
        if (cEvent != null && cEvent.getCount() > 0) {
            isHave = true;
            if (cEvent.moveToFirst()) {
                type = cEvent.getInt(5);
                subCatId = cEvent.getInt(28);
                content = cEvent.getString(6);
                contentTitle = cEvent.getString(7);
                other = cEvent.getString(25);
            }
            cEvent.close();
        } else {
            if (cEvent != null) {
                cEvent.close();
            }
        }
        if (isHave) {
            // For type 1, content is markup. Tags and newlines are removed, &nbsp; becomes a
            // space, and &gt; &amp; &lt; are dropped, not decoded. So "<p>a&amp;b</p>\n" becomes
            // "ab". For other types, the two columns swap roles between title and content.
            if (type == 1) {
                data.title = contentTitle;
                data.content = content.replaceAll("(<.*?>)|\n", "").replaceAll("&nbsp;", " ")
                        .replaceAll("&gt;", "").replaceAll("&amp;", "").replaceAll("&lt;", "");
            } else {
                data.title = content;
                data.content = contentTitle;
            }
            // 解析图片数量等信息
            try {
                if (!TextUtils.isEmpty(other)) {
                    // Media data is JSON with a "medias" array, and a missing array counts as
                    // zero. A parse error is caught and keeps the counts made so far, and the
                    // title fallbacks below still run.
                    JSONArray medias = (new JSONObject(other)).optJSONArray("medias");
                    int mediaSize = 0;
                    if (medias != null) {
                        mediaSize = medias.length();
                    }
                    for (int i = 0; i < mediaSize; i++) {
                        JSONObject object = medias.getJSONObject(i);
                        String path = object.optString("path", "");
                        // An entry with no type counts as an image. Every image with a path is
                        // counted, but only the first two paths are kept.
                        int mediaType = object.optInt("type", 1);
                        // 1: image, 2: voice
                        if (mediaType == 1) {
                            if (!TextUtils.isEmpty(path)) {
                                data.imageCount++;
                                if (data.imageCount == 1)
                                    data.firstImagePath = path;
                                else if (data.imageCount == 2)
                                    data.secondImagePath = path;
                            }
                        } else if (mediaType == 2) {
                            if (!TextUtils.isEmpty(path)) {
                                data.voiceCount++;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fallback order: an empty title takes the subcategory name, then empty content takes
            // the title and clears it. If the title is still empty, a placeholder is picked by
            // media kind. For example, no text with 2 images and no voice gives content =
            // subcategory name and title = picNote.
            if (TextUtils.isEmpty(data.title)) {
                data.title = AppUtils.getSubCatName(context, subCatId);
            }
            if (TextUtils.isEmpty(data.content)) {
                data.content = data.title;
                data.title = "";
            }
            // 为空时显示一个提示文字
            if (TextUtils.isEmpty(data.title)) {
                if (data.voiceCount <= 0 && data.imageCount > 0) {
                    data.title = context.getString(R.string.picNote);
                } else if (data.voiceCount > 0 && data.imageCount <= 0) {
                    data.title = context.getString(R.string.voiceNote);
                } else {
                    // Both media kinds, or neither, use the generic placeholder.
                    data.title = context.getString(R.string.notitleNote);
                }
            }
        }
        return isHave;
    }

    class NoteData {
        String title = "";
        String content = "";

        String firstImagePath = "";
        String secondImagePath = "";
        int imageCount = 0;
        int voiceCount = 0;
    }
}
