package cn.ralvitor.ecalendar.manager;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.BirthdayItem;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Collects contact birthdays due in the next 30 days that are not already saved as events.
 */
public class ContactEventLoader {
    private static ContactEventLoader instance;

    private Context context;
    private ArrayList<BirthdayItem> contactEvents = new ArrayList<BirthdayItem>();
    
    private CnNongLiManager lunarManager;
    private CalendarDbManager database;
    private ArrayList<FestivalRecordBean> eventBeans;
    
    private ContactEventLoader(Context context) {
        this.context = context;
        lunarManager = new CnNongLiManager();
    }

    public static ContactEventLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton never holds on to an Activity.
            instance = new ContactEventLoader(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Returns the live list. loadContactEvents clears and refills it.
     */
    public ArrayList<BirthdayItem> getContactEvents() {
        return contactEvents;
    }
    
    /**
     * An exception from the check leaves the result true.
     */
    public boolean hasContactPermission() {
        boolean hasPermission = true;
        
        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return hasPermission;
    }
    
    /**
     * Returns true whenever the permission is held, even if the query failed or found nothing. The
     * list is cleared only when rows exist, so with zero rows it keeps its previous content.
     */
    public boolean loadContactEvents() {
        boolean loaded = false;
        
        if (hasContactPermission()) {
            try {
                // data2 is the ContactsContract Event type, and 3 is TYPE_BIRTHDAY. data1 holds
                // the date text. Columns are read by index 0, 1 and 3.
                Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
                        new String[] { "data1", ContactsContract.PhoneLookup.DISPLAY_NAME, "photo_id", ContactsContract.Data.RAW_CONTACT_ID}, 
                        "mimetype='vnd.android.cursor.item/contact_event' and data2='3'", 
                        null, 
                        null);
                if(cursor != null) {
                    if(cursor.getCount() > 0) {
                        contactEvents.clear();
                        cursor.moveToFirst();
                        int[] date;
                        String[] strs;
                        int[] lunar;
                        String mobile;
                        BirthdayItem event;
                        int days;
                        do {
                            event = new BirthdayItem();
                            event.dateText = cursor.getString(0);
                            date = parseDate(event.dateText);
                            event.year = date[0];
                            // calendarType 1 marks a solar date, 0 a lunar one
                            if(date[1] != 0 && date[2] != 0) {
                                event.calendarType = 1;
                                event.month = date[1];
                                event.day = date[2];
                            } else {
                                // Falls back to lunar when month or day is not numeric. A zero
                                // from parseLunarDate skips the row; continue still reaches
                                // moveToNext.
                                strs = splitDate(event.dateText);
                                lunar = AppUtils.parseLunarDate(strs[1], strs[2]);
                                if(lunar[0] != 0 && lunar[1] != 0) {
                                    event.calendarType = 0;
                                    try {
                                        // If strs[0] is not a number, the year stays as parseDate
                                        // returned it.
                                        event.year = Integer.parseInt(strs[0]);
                                    } catch(Exception e) {}
                                    event.month = lunar[0];
                                    event.day = lunar[1];
                                } else {
                                    continue;
                                }
                            }
                            
                            days = calcLunarDay(event);
                            
                            // The window is inclusive: due today gives 0, and 30 days ahead is
                            // still kept.
                            if(days >= 0 && days <= 30) {
                                event.daysLeft = days;
                                event.name = cursor.getString(1);
                                event.rawContactId = cursor.getLong(3);

                                mobile = getPhoneNumber(event.rawContactId);
                                event.phone = AppUtils.formatPhoneNumber(mobile);

                                if (!isEventSaved(event))
                                    contactEvents.add(event);
                            }
                        } while(cursor.moveToNext());
                        cursor.close();
                    }
                }
            } catch (Exception e) {}
            loaded = true;
        }
        
        return loaded;
    }
    
    /**
     * Returns {year, month, day}, with zeros for parts it cannot read. For example, "--03-15"
     * gives {0,3,15}, "1990-03-15" and "19900315" give {1990,3,15} when 1990 is within range, and
     * "3/15" gives {0,3,15}.
     */
    public int[] parseDate(String datestr) {
        int[] date = {0, 0, 0};
        // "--" is removed first, so a yearless "--03-15" splits into two parts.
        String[] strs = datestr.replaceAll("--", "").split("-");
        if(datestr.contains("-")) {
            try {
                if(strs.length == 2) {
                    date = new int[]{0, Integer.parseInt(strs[0]), Integer.parseInt(strs[1])};
                } else {
                    int year = Integer.parseInt(strs[0]);
                    // A year outside AppUtils.minYear..maxYear becomes 0, but month and day are
                    // kept.
                    if(year < AppUtils.minYear || year > AppUtils.maxYear)
                        year = 0;
                    date = new int[]{year, Integer.parseInt(strs[1]), Integer.parseInt(strs[2])};
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(datestr.length() == 8) {
            try {
                int year = Integer.parseInt(datestr.substring(0, 4));
                if(year < AppUtils.minYear || year > AppUtils.maxYear)
                    year = 0;
                date = new int[]{year, Integer.parseInt(datestr.substring(4, 6)), Integer.parseInt(datestr.substring(6, 8))};
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(datestr.contains("/")){
            try {
                strs = datestr.split("/");
                if(strs.length == 2) {
                    date = new int[]{0, Integer.parseInt(strs[0]), Integer.parseInt(strs[1])};
                } else {
                    int year = Integer.parseInt(strs[0]);
                    if(year < AppUtils.minYear || year > AppUtils.maxYear)
                        year = 0;
                    date = new int[]{year, Integer.parseInt(strs[1]), Integer.parseInt(strs[2])};
                }
            } catch(Exception e) {}
        }
        return date;
    }
    
    /**
     * Handles only the dash form. Other input gives {"","",""}. Month and day stay as text so
     * lunar names can reach parseLunarDate.
     */
    public String[] splitDate(String datestr) {
        String[] dates = { "", "", "" };
        String[] strs = datestr.replaceAll("--", "").split("-");
        if(datestr.contains("-")) {
            try {
                if(strs.length == 2) {
                    dates = new String[]{"0", strs[0], strs[1]};
                } else {
                    int year = Integer.parseInt(strs[0]);
                    String yearstr = year + "";
                    if(year < AppUtils.minYear || year > AppUtils.maxYear)
                        yearstr = "0";
                    dates = new String[]{yearstr, strs[1], strs[2]};
                }
            } catch(Exception e) {
                e.printStackTrace();    
            }
        }
        return dates;
    }
    
    private int calcLunarDay(BirthdayItem item) { 
        Calendar cal = Calendar.getInstance();
        int calYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added.
        int calMonth = cal.get(Calendar.MONTH) + 1;
        int calDay = cal.get(Calendar.DAY_OF_MONTH);
        int days;
        if(item.calendarType == 1) {
            days = EventFactory.calcDaysBetween(true, calYear, calMonth, calDay, false, item.year, item.month, item.day, 1, 0)[0];
        } else {
            long[] cld = lunarManager.calGongliToNongli(calYear, calMonth, calDay);
            days = EventFactory.calcDaysBetween(false, (int)cld[0], (int)cld[1], (int)cld[2], cld[6] == 1, item.year, item.month, item.day, 1, 0)[0];
        }
        return days;
    }

    /**
     * Returns the first phone row only, or "" when the contact has none.
     */
    public String getPhoneNumber(long id) {
        String phone = "";
        
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {"data1"},
                "mimetype='vnd.android.cursor.item/phone_v2' and raw_contact_id='"+id+"'", 
                null, 
                null);
        
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                phone = cursor.getString(0);
            }
        }
        
        if(cursor != null)
            cursor.close();
        
        return phone;
    }
    
    public String getPhoneByContactId(long id) {
        return getPhoneNumber(id);
    }

    private boolean isEventSaved(BirthdayItem item) {
        return containsEvent(item.name, item.calendarType, item.year, item.month, item.day);
    }
    
    /**
     * Reloads every saved event on each call, so each candidate contact costs one database query.
     * All five fields must match exactly.
     */
    public boolean containsEvent(String title, int cal_type, int year, int month, int day) {
        if(eventBeans == null)
            eventBeans = new ArrayList<FestivalRecordBean>();
        
        reloadEvents();
        
        if(eventBeans.size() == 0)
            return false;
        
        FestivalRecordBean bean;
        for(int i = 0; i < eventBeans.size(); i ++) {
            bean = eventBeans.get(i);
            if(TextUtils.equals(title, bean.title) && cal_type == bean.isNormal
                    && year == bean.startYear && month == bean.startMonth
                    && day == bean.startDate)
                return true;
        }
        
        return false;
    }
    
    public boolean isBirthdayExist(String title, int isNormal, int year, int month, int day) {
        return containsEvent(title, isNormal, year, month, day);
    }

    private void reloadEvents() {
        if(database == null) {
            database = CalendarDbManager.getInstance(context);
        }
        
        eventBeans.clear();
        Cursor cursor = database.queryEventsByType(1003);
        
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            FestivalRecordBean bean;
            do {
                bean = new FestivalRecordBean();
                // Markup tags are stripped non-greedily, so a stored "<b>Ann</b>" matches the
                // contact name "Ann".
                bean.title = cursor.getString(2).replaceAll("<.*?>", "");
                bean.isNormal = cursor.getInt(6);
                bean.startYear = cursor.getInt(7);
                bean.startMonth = cursor.getInt(8);
                bean.startDate = cursor.getInt(9);
                
                eventBeans.add(bean);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Never reminds when the value is 1. Without contact permission it reminds only while (value -
     * 1) / 5 is even: 2-5 yes, 6-10 no, 11-15 yes.
     */
    public boolean shouldRemind() {
        boolean toRemind = true;
        
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(context);
        int lunchTime = prefs.getAppLunchTime();
        if(lunchTime == 1) {
            toRemind = false;
        } else {
            if(!hasContactPermission()) {
                if(((lunchTime - 1) / 5) % 2 != 0) {
                    toRemind = false;
                }
            }
        }
        
        return toRemind;
    }
}
