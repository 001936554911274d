package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.service.DaoshuriWidgetService;
import cn.ralvitor.ecalendar2.R;

/**
 * Renders one countdown widget from its RemoteViews. The background is applied on every message.
 * Message 0 then draws the countdown, 1 shows the deleted state, and any other code only changes
 * the background, which is never pushed to the widget.
 */
class DaoshuriWidgetHandler extends Handler {
    final MyWidget_daoshuri daoshuriWidget;

    DaoshuriWidgetHandler(MyWidget_daoshuri myWidget_daoshuri) {
        daoshuriWidget = myWidget_daoshuri;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Loaded lazily because the background lookup below and the default write both need it.
        if (daoshuriWidget.widgetDataManager == null) {
            daoshuriWidget.widgetDataManager = ECalendarPrefs.getInstance(daoshuriWidget.context);
        }
        // First character selects the background set, the rest is an alpha value (0-255) turned into a percentage
        String c = daoshuriWidget.widgetDataManager.getPrefString("widget" + daoshuriWidget.currentWidgetId);
        // t stays 0 when the suffix is missing or not a number, because Integer.valueOf("") throws
        // and the exception is swallowed. That selects widget_0.
        int t = 0;
        if (!TextUtils.isEmpty(c)) {
            String st = "";
            if (c.length() > 1) {
                st = c.substring(1, c.length());
            }
            c = c.substring(0, 1);
            try {
                // Multiplying before dividing keeps integer precision. For example "0128" gives
                // 128 * 100 / 255 = 50, which is widget_w_5, and "0255" gives 100, which is
                // widget_w_10.
                t = Integer.valueOf(st) * 100 / 255;
            } catch (Exception e) {
            }
            // Ten-percent bands: 1-14 uses _1, 15-24 uses _2, up to 85-94 using _9. Anything else
            // that isn't 0, including 95 and above or a negative value, uses _10. A prefix other
            // than "0" or "1" leaves the background untouched.
            if (c.equals("0")) {
                if (t == 0) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_0);
                } else if (t > 0 && t < 15) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_1);
                } else if (14 < t && t < 25) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_2);
                } else if (24 < t && t < 35) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_3);
                } else if (34 < t && t < 45) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_4);
                } else if (44 < t && t < 55) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_5);
                } else if (54 < t && t < 65) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_6);
                } else if (64 < t && t < 75) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_7);
                } else if (74 < t && t < 85) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_8);
                } else if (84 < t && t < 95) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_9);
                } else {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_w_10);
                }
            } else if (c.equals("1")) {
                if (t == 0) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_0);
                } else if (t > 0 && t < 15) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_1);
                } else if (14 < t && t < 25) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_2);
                } else if (24 < t && t < 35) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_3);
                } else if (34 < t && t < 45) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_4);
                } else if (44 < t && t < 55) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_5);
                } else if (54 < t && t < 65) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_6);
                } else if (64 < t && t < 75) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_7);
                } else if (74 < t && t < 85) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_8);
                } else if (84 < t && t < 95) {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_9);
                } else {
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_b_10);
                }
            }
        } else {
            // With no stored value the default is written as "00". The next read then parses as
            // set "0" with t = 0 and picks the same widget_0.
            daoshuriWidget.remoteViews.setImageViewResource(R.id.img_daoshuri_bg, R.drawable.widget_0);
            daoshuriWidget.widgetDataManager.putPrefString("widget" + daoshuriWidget.currentWidgetId, "00");
        }
        switch (msg.what) {
        case 0:
            daoshuriWidget.remoteViews.setViewVisibility(R.id.tv_daoshuri_alreadyDel, View.GONE);
            daoshuriWidget.remoteViews.setViewVisibility(R.id.ll_daoshuri_main, View.VISIBLE);

            // Birthday and anniversary types append a suffix string to the title. Every other type
            // shows the title alone.
            switch (daoshuriWidget.settings.subCatId) {
            case 1003: // birthday
                daoshuriWidget.remoteViews.setTextViewText(R.id.tv_widgetdaoshuri_title,
                        daoshuriWidget.settings.title + daoshuriWidget.context.getString(R.string.debirthday));
                break;
            case 1004: // anniversary
                daoshuriWidget.remoteViews.setTextViewText(R.id.tv_widgetdaoshuri_title,
                        daoshuriWidget.settings.title + daoshuriWidget.context.getString(R.string.festival_jinianri));
                break;
            default:
                daoshuriWidget.remoteViews.setTextViewText(R.id.tv_widgetdaoshuri_title, daoshuriWidget.settings.title);
                break;
            }
            // A negative dayDiff means the date has passed, so the label changes and the digits
            // show its magnitude.
            if (daoshuriWidget.settings.color < 0) {
                daoshuriWidget.remoteViews.setTextViewText(R.id.tv_daoshuri_andhave,
                        daoshuriWidget.context.getString(R.string.alreadypass));
                // Splits the day count into hundreds, tens and units. For example -257 gives 2, 5
                // and 7. Each digit indexes WeatherIconMapper.iconResIds, so each must stay within
                // 0-9.
                int dayBai = -daoshuriWidget.settings.color / 100;
                int dayShi = (-daoshuriWidget.settings.color-100*dayBai) / 10;
                int daygw = -daoshuriWidget.settings.color-100*dayBai-10*dayShi;
                // Three digit images can't hold more than 999, so larger counts switch to the
                // plain text view.
                if (-daoshuriWidget.settings.color > 999) {
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.ll_widgetdaoshuri_leftdays, View.GONE);
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.tv_widgetdaoshuri_days, View.VISIBLE);
                    daoshuriWidget.remoteViews.setTextViewText(R.id.tv_widgetdaoshuri_days, "" + (-daoshuriWidget.settings.color));
                } else {
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.ll_widgetdaoshuri_leftdays, View.VISIBLE);
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.tv_widgetdaoshuri_days, View.GONE);
                    // Leading zero digits are hidden. For example 42 hides imageView1 and shows 4
                    // and 2, and 7 shows only imageView3.
                    if (dayBai > 0) {
                        daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView1, View.VISIBLE);
                        daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView2, View.VISIBLE);
                        daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView1,
                                WeatherIconMapper.iconResIds[dayBai]);
                        daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView2,
                                WeatherIconMapper.iconResIds[dayShi]);
                        daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView3,
                                WeatherIconMapper.iconResIds[daygw]);
                    } else if (dayShi > 0 && dayBai == 0) {
                        daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView2, View.VISIBLE);
                        daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView1, View.GONE);
                        daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView2,
                                WeatherIconMapper.iconResIds[dayShi]);
                        daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView3,
                                WeatherIconMapper.iconResIds[daygw]);
                    } else {
                        daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView1, View.GONE);
                        daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView2, View.GONE);
                        daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView3,
                                WeatherIconMapper.iconResIds[daygw]);
                    }
                }
            } else {
                daoshuriWidget.remoteViews.setTextViewText(R.id.tv_daoshuri_andhave,
                        daoshuriWidget.context.getString(R.string.andhave));
                int dayBai = daoshuriWidget.settings.color / 100;
                int dayShi = (daoshuriWidget.settings.color-100*dayBai) / 10;
                int daygw = daoshuriWidget.settings.color-100*dayBai-10*dayShi;
                // Visibility defaults to the digit images first, and the >999 branch below
                // overrides them with the text view.
                daoshuriWidget.remoteViews.setViewVisibility(R.id.ll_widgetdaoshuri_leftdays, View.VISIBLE);
                daoshuriWidget.remoteViews.setViewVisibility(R.id.tv_widgetdaoshuri_days, View.GONE);
                // The check must run before the digit branches because dayBai above 9 would index
                // past the digit images.
                if (daoshuriWidget.settings.color > 999) {
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.ll_widgetdaoshuri_leftdays, View.GONE);
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.tv_widgetdaoshuri_days, View.VISIBLE);
                    daoshuriWidget.remoteViews.setTextViewText(R.id.tv_widgetdaoshuri_days, "" + daoshuriWidget.settings.color);
                } else if (dayBai > 0) {
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView1, View.VISIBLE);
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView2, View.VISIBLE);
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView1, WeatherIconMapper.iconResIds[dayBai]);
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView2, WeatherIconMapper.iconResIds[dayShi]);
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView3, WeatherIconMapper.iconResIds[daygw]);
                } else if (dayShi > 0 && dayBai == 0) {
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView1, View.GONE);
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView2, View.VISIBLE);
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView2, WeatherIconMapper.iconResIds[dayShi]);
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView3, WeatherIconMapper.iconResIds[daygw]);
                } else {
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView1, View.GONE);
                    daoshuriWidget.remoteViews.setViewVisibility(R.id.imageView2, View.GONE);
                    daoshuriWidget.remoteViews.setImageViewResource(R.id.imageView3, WeatherIconMapper.iconResIds[daygw]);
                }
            }
            Intent serviceIntent = new Intent(daoshuriWidget.context, DaoshuriWidgetService.class);
            // The per-widget action keeps PendingIntents distinct. Extras don't count for
            // PendingIntent matching, so with request code 0 and flags 0 every widget would
            // otherwise reuse the first intent and its appWidgetId.
            serviceIntent.setAction("daoshuri" + daoshuriWidget.currentWidgetId);
            serviceIntent.putExtra("appWidgetId", daoshuriWidget.currentWidgetId);
            PendingIntent servicePendingIntent = PendingIntent.getService(daoshuriWidget.context, 0, serviceIntent, 0);
            daoshuriWidget.remoteViews.setOnClickPendingIntent(R.id.ll_daoshuri_main, servicePendingIntent);

            // This single push carries the background, texts and click intent set above.
            AppWidgetManager.getInstance(daoshuriWidget.context).updateAppWidget(daoshuriWidget.currentWidgetId, daoshuriWidget.remoteViews);
            break;
        case 1:
            // The deleted state hides the countdown and doesn't touch the click intent.
            daoshuriWidget.remoteViews.setViewVisibility(R.id.tv_daoshuri_alreadyDel, View.VISIBLE);
            daoshuriWidget.remoteViews.setViewVisibility(R.id.ll_daoshuri_main, View.GONE);
            AppWidgetManager.getInstance(daoshuriWidget.context).updateAppWidget(daoshuriWidget.currentWidgetId, daoshuriWidget.remoteViews);
            break;
        default:
            break;
        }
    }
}
