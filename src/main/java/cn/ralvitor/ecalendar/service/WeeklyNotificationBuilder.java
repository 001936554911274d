package cn.ralvitor.ecalendar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fills the ongoing weekly notification once the day list for the week arrives, then posts it.
 */
class WeeklyNotificationBuilder implements ApplicationManager.DataCallback {

	final int dayOfMonth;
	final String[] weekStrArray;
	final NotificationServiceWeekly service;

	            WeeklyNotificationBuilder(NotificationServiceWeekly weeklyService, int day, String weeks[])
	        {
	            service = weeklyService;
	            dayOfMonth = day;
	            weekStrArray = weeks;
	        }
	
	@Override
	public void onDataLoaded(ArrayList<DayInfo> result, boolean cache)
	        {
	            long when;
	            NotificationManager nm;
	            Notification mn;
	            Intent it;
	            int textColor;
	            nm = (NotificationManager)service.getSystemService("notification");
	            // This value is used as the small icon resource in the Notification constructor
	            // below.
	            textColor = service.getSmallIconRes(dayOfMonth);
	            when = System.currentTimeMillis();
	            mn = new Notification(textColor, null, when);
	            // 32 is FLAG_NO_CLEAR, so "clear all" leaves this notification in place.
	            mn.flags = mn.flags | Notification.FLAG_NO_CLEAR;
	            // 2 is FLAG_ONGOING_EVENT, so the user cannot swipe it away.
	            mn.flags = mn.flags | Notification.FLAG_ONGOING_EVENT;
	            // The priority field exists only from API 16, and 1 is PRIORITY_HIGH.
	            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	                mn.priority = Notification.PRIORITY_HIGH;
	            it = new Intent();
	            it.setClass(service, cn.ralvitor.ecalendar.ECalendar.class);
	            it.putExtra(cn.ralvitor.ecalendar.ECalendar.fromClassName, NotificationServiceWeekly.class.getName());
	            it.putExtra("notification", true);
	            it.setAction("notification_weekly");
	            // 0x20000000 is FLAG_ACTIVITY_SINGLE_TOP, so a running ECalendar on top is reused.
	            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            // 0x08000000 is FLAG_UPDATE_CURRENT, so the extras of an existing pending intent
	            // are replaced.
	            mn.contentIntent = android.app.PendingIntent.getActivity(service, 0, it, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
	            mn.contentView = new RemoteViews(service.getPackageName(), R.layout.notification_new);
	            // Each array holds seven view ids, Monday to Sunday. Entry i of result fills
	            // column i, so result may hold at most seven days.
	            int weekdayIds[] = {
	                R.id.mon_tv, R.id.tue_tv, R.id.wed_tv, R.id.thu_tv, R.id.fri_tv, R.id.stu_tv, R.id.sun_tv
	            };
	            int dateIds[] = {
	                R.id.monDate_tv, R.id.tueDate_tv, R.id.wedDate_tv, R.id.thuDate_tv, R.id.friDate_tv, R.id.stuDate_tv, R.id.sunDate_tv
	            };
	            int lunarIds[] = {
	                R.id.mon_lunarDate_tv, R.id.tue_lunarDate_tv, R.id.wed_lunarDate_tv, R.id.thu_lunarDate_tv, R.id.fri_lunarDate_tv, R.id.stu_lunarDate_tv, R.id.sun_lunarDate_tv
	            };
	            int todayIconIds[] = {
	                R.id.mon_iv, R.id.tue_iv, R.id.wed_iv, R.id.thu_iv, R.id.fri_iv, R.id.stu_iv, R.id.sun_iv
	            };
	            int workRestIconIds[] = {
	                R.id.mon_iv1, R.id.tue_iv1, R.id.wed_iv1, R.id.thu_iv1, R.id.fri_iv1, R.id.stu_iv1, R.id.sun_iv1
	            };
	            // Index 0 colors dates and index 1 colors weekday and lunar text. -100 keeps the
	            // layout's own color.
	            int colorScheme[] = service.getColorScheme();
	            int len = result.size();
	            
	            for (int i = 0; i < len; i++) {
	            	
                	DayInfo info = result.get(i);

                	if(colorScheme[1] != -100)
                		mn.contentView.setTextColor(weekdayIds[i], colorScheme[1]);
                    // info.hour is used as an index into weekStrArray and must lie inside it.
                    mn.contentView.setTextViewText(weekdayIds[i], weekStrArray[info.hour]);
                    
                    if(colorScheme[0] != -100)
                        mn.contentView.setTextColor(dateIds[i], colorScheme[0]);
                    mn.contentView.setTextViewText(dateIds[i], Integer.toString(info.day));
                    
	                // Badge: 1 shows the work icon, 0 the holiday icon, and any other value hides
	                // it.
	                if(info.index == 1){
	                    mn.contentView.setInt(workRestIconIds[i], "setVisibility", View.VISIBLE);
	                	mn.contentView.setImageViewResource(workRestIconIds[i], R.drawable.date_work_widget);
	                }else if(info.index == 0){
	                    mn.contentView.setInt(workRestIconIds[i], "setVisibility", View.VISIBLE);
	                	mn.contentView.setImageViewResource(workRestIconIds[i], R.drawable.date_holiday);
	                }
	                else{
	                    mn.contentView.setInt(workRestIconIds[i], "setVisibility", View.INVISIBLE);
	                }
	                // Days with hour 0 or 6 get color_bd4545. This is set after the scheme color,
	                // so it wins.
	                if(info.hour == 0 || info.hour == 6)
	                	mn.contentView.setTextColor(dateIds[i], service.getResources().getColor(R.color.color_bd4545));

	                // Only the day of month is compared.
	                if(info.day == dayOfMonth){
	                	mn.contentView.setImageViewResource(todayIconIds[i], R.drawable.icon_week_today);
	                    mn.contentView.setInt(todayIconIds[i], "setVisibility", View.VISIBLE);
	                }
	                else
                        mn.contentView.setInt(todayIconIds[i], "setVisibility", View.INVISIBLE);
	                // subId stays 998 when there is no category or parsing fails. If "title"
	                // parses but "sub_catid" fails, categoryName is kept with 998.
	                JSONObject jo = info.pickCategory(false);
	                String categoryName = null;
                	int subId = 998;
                    try {
                        if(jo != null){
                        	categoryName = jo.getString("title");
                    		subId = jo.getInt("sub_catid");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
	                
	                
                    String lunar;
                    int color;
                    // Label priority: a category whose id is not 998, then avatar, then sid, then
                    // a category with 998, then subTitle or location depending on endMinute.
                    if(subId == 999 && !TextUtils.isEmpty(categoryName)){
                    	lunar = categoryName;
                    	color = service.getResources().getColor(R.color.color_bd4545);
                    }
                    else if(!TextUtils.isEmpty(categoryName) && subId != 998 && subId != 999){
                    	lunar = categoryName;
                    	color = service.getResources().getColor(R.color.color_bd4545);
                    }
                    else{
                        if(!TextUtils.isEmpty(info.avatar)){
                            lunar = info.avatar;
                        	color = service.getResources().getColor(R.color.color_bd4545);
                        }
                		else if(!TextUtils.isEmpty(info.sid)){
                			lunar = info.sid;
                			// colorScheme[1] may be -100, and then it is skipped below.
                			color = colorScheme[1];
                		}
                        else if(subId == 998 && !TextUtils.isEmpty(categoryName)){
                        	lunar = categoryName;
                        	color = service.getResources().getColor(R.color.color_bd4545);
                        }
                		else{
                			if(info.endMinute == 1)
	                			lunar = info.subTitle;
	                		else
	                			lunar = info.location;
		                    color = colorScheme[1];
                		}
                    }

                    if(color != -100)
                    	mn.contentView.setTextColor(lunarIds[i], color);
                    mn.contentView.setTextViewText(lunarIds[i], lunar);
                    mn.contentView.setInt(lunarIds[i], "setMaxLines", 1);
	             }//end for

	             // The fixed id -90300 makes each call replace the previous weekly notification.
	             nm.notify(-90300, mn);
	            
	        }
}
