package cn.ralvitor.ecalendar.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One calendar day's data: events, categories and schedule items. Every event added is a copy
 * stamped with this day's year, month and day.
 */
public class DayInfo {
	public int year = 0;
	public int month = 0;
	public int day = 0;
    public String content ="";
    public int hour = 0;
	public int minute = 0;
    public int endHour = 0;
    public int endMinute = 0;
    public String title = "";
    public String subTitle = "";
    public String location = "";
    public String note = "";
    public String remark = "";
    public String tag = "";
    public boolean checked = false;
	public String labelName = "";
	public String avatar = "";
	public String sid = "";
    public String url = "";
    public int index = -1;
    public ArrayList<JSONObject> categoryList = null;
    public int type = 0;
    public int id = -1;
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public ArrayList<CalendarEvent> eventList = new ArrayList<CalendarEvent>();

    public String lunarDate = "";
    public String festival = "";
    private static CnNongLiManager lunarManager;
    public int count = 0;
    public int dayType = -1;
    /**
     * Captured once when the object is built. Cycle offsets in addEvent are measured from this
     * date, so an instance kept past midnight still uses the earlier day.
     */
    private int[] today = AppUtils.getTodayDate();
    public ArrayList<PublicNoticeItem> items = new ArrayList<>();

    public DayInfo(Context context) {

    }
    public void addEvent(CalendarEvent source ){

        // Works on a clone so that stamping this day's date never changes the shared source, which
        // may be added to many days.
        CalendarEvent event = (CalendarEvent)source.clone();
        event.extraNum1 = year;
        event.extraNum2 = month;
        event.extraNum3 = day;
        event.extraString1 = note; //note
        event.extraString2 = subTitle;
        event.extraString3 = location;

        event.notifyYear = year;
        event.notifyMonth = month;
        event.notifyDate = day;
        event.notifyHour = source.startHour;
        event.notifyMinute = source.startMinute;

        boolean addable =true;

        // For lineType 8 with data, a positive stop_date in milliseconds ends the series. If the
        // JSON fails to parse, addable stays true and the event is kept.
        if(event.lineType == 8 && !TextUtils.isEmpty(event.data)){

            try {
                JSONObject json = new JSONObject(event.data);
                long stop_date = json.optLong("stop_date",0);
                if(stop_date > 0 ){
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are 0-based, hence month - 1. Hour and minute keep the
                    // current clock time, so stop_date is compared against this date at the
                    // present time of day.
                    calendar.set(year,month -1,day);
                    if(stop_date <= calendar.getTimeInMillis()){
                        //停止的时间不包括当前这个时间
                        addable = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(source.subCatId == 5017) {

            //提醒时间改为当前时间
            Calendar calendar = Calendar.getInstance();
            // Minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870.
            int intTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // Events with subCatId 5017 must be CalendarRecordBean instances, or this cast throws
            // ClassCastException.
            CalendarRecordBean bean = (CalendarRecordBean) event;
            bean.setTimeFromTimes(intTime);

            // Read only after setTimeFromTimes has run, so the notify time follows the start time
            // it leaves.
            event.notifyHour = event.startHour;
            event.notifyMinute = event.startMinute;
        }

        if(addable){

            // For lineType 2, extraOffset is taken from dt[0]. Repeating events get it only when
            // the computed date dt[1..3] falls on this day; otherwise the cloned value stays.
            if(event.lineType == 2){
                int[] dt;

                if(event.cycle == 0){

                    // With no repeat cycle, this day's own date is the target.
                    dt = EventFactory.calculateCycleDate(true, today[0], today[1], today[2],false, year,month,day,0,0);

                    event.extraOffset = dt[0];
                }else {
                    // With null extraItems, extraOffset is left as cloned.
                    if(event.extraItems != null){
                        if(event.isNormal == 1){
                        dt = EventFactory.calculateCycleDate(true, today[0], today[1], today[2],false, event.extraItems[0],event.extraItems[1] ,event.extraItems[2], event.cycle, event.cycleWeek);

                            if(dt[1] == year && dt[2] == month && dt[3] == day){
                                event.extraOffset = dt[0];
                            }

                        }else {
                            // Static and created lazily, so one instance is shared by all DayInfo
                            // objects. Creation is not synchronized.
                            if (lunarManager == null) {
                                lunarManager = new CnNongLiManager();
                            }
                            //先求今日 阴阳
                            long[] ld = lunarManager.calGongliToNongli(today[0], today[1], today[2]);
                            // Today is converted to the lunar calendar first, so the cycle is
                            // counted in the same calendar as extraItems.
                            dt = EventFactory.calculateCycleDate(false, (int) ld[0], (int) ld[1], (int) ld[2], ld[6] == 1,
                                    event.extraItems[0],event.extraItems[1],event.extraItems[2], event.cycle, event.cycleWeek);

                            //还原阳历时间
                            ld = lunarManager.nongliToGongli(dt[1], dt[2], dt[3], false);
                            // dt is converted back to a solar date before comparing, because year,
                            // month and day are solar.
                            if(ld[0] == year && ld[1] == month && ld[2] == day){
                                event.extraOffset = dt[0];
                            }
                        }

                    }
                }
            }
            eventList.add(event);
        }

    }
    /**
     * Creates the list on first use. If put fails, the entry is not added.
     */
    public void addCategory(String title,int sub_cat_id,int id){
        if(categoryList == null){
            categoryList = new ArrayList<JSONObject>();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("title",title);
            json.put("sub_catid",sub_cat_id);
            json.put("id",id);
            categoryList.add(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Priority is 999, then 1003–1005 (skipped when doYJ is true), then 998. Within each group the
     * first match wins. Entries without an int sub_catid are skipped. Returns null when the list
     * is empty or nothing matches.
     */
    public JSONObject pickCategory(boolean doYJ){
        if (categoryList == null || categoryList.size() <= 0){
            return null;
        }


        int pickup = -1, pickup1005 = -1, pickup998 = -1; //优先取999，其次1003-1005，再次998
        for (int i=0; i<categoryList.size(); i++){
            try {
                int subCatId = categoryList.get(i).getInt("sub_catid");
                if (subCatId == 999 && pickup == -1){
                    pickup = i;
                } else if ((subCatId == 1003 || subCatId == 1004 || subCatId == 1005) && pickup1005 == -1) {
                    pickup1005 = i;
                } else if (subCatId == 998 && pickup998 == -1) {
                    pickup998 = i;
                }
            } catch (Exception e) {

            }
        }

        try {
            if (pickup != -1){
                return categoryList.get(pickup);
            } else if (!doYJ && pickup1005 != -1) {
                return categoryList.get(pickup1005);
            } else if (pickup998 != -1) {
                return categoryList.get(pickup998);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores a clone so later edits to the source's fields don't reach the stored item. The clone
     * is shallow, so the attachments list is still shared.
     */
    public void addItem(PublicNoticeItem source){

        PublicNoticeItem item = (PublicNoticeItem) source.clone();
        items.add(item);

    }
    /**
     * Sorts the given list in place, not eventList. Collections.sort is stable, so events with the
     * same start keep their order.
     */
    public void sortByTime(ArrayList<CalendarEvent> events){
        if(events.size() > 0 ){

            Collections.sort(events, new TimeComparator());
        }
    }

    /**
     * Raw Comparator: any element that is not a CalendarEvent throws ClassCastException.
     */
    class TimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareTime((CalendarEvent) o1,(CalendarEvent)o2);
        }
        public int compareTime(CalendarEvent e1,CalendarEvent e2){
            // Compares time of day only, with the date ignored, e.g. 9:05 becomes 545.
            int time1 = e1.startHour * 60 + e1.startMinute;
            int time2 = e2.startHour * 60 + e2.startMinute;
            if(time1 < time2)
                return -1;
            else if(time1 > time2)
                return 1;
            return 0;
        }
    }
}
