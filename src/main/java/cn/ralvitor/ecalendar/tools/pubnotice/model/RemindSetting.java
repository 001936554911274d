package cn.ralvitor.ecalendar.tools.pubnotice.model;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reminder schedule of a notice. type decides which fields of each remind_time entry count: 0, 4
 * and 5 use the full date and time, 1 month, day and time, 2 day of month and time, 3 time only.
 */
public class RemindSetting {
    public int calendarType;
    public int type;
    public long aheadTime;
    public long startTime;
    public long stopTime;

    /**
     * Holds the raw strings. The int arrays below run parallel to it, one slot per entry, and
     * toJson indexes them by position in this list.
     */
    public ArrayList<String> remindTimes = new ArrayList<>();
    public JSONArray remindTimesArray;
    public int[] years;
    public int[] months;
    public int[] days;
    public int[] hours;
    public int[] minutes;
    public int[] seconds;
    public int remindWeek;
    public int interval;

    /**
     * Parses a time_setting object.
     */
    public void parseJson(JSONObject js) {
        if (js != null) {
            try {
                // cal defaults to 1 when absent. start_time and stop_time default to 0, which
                // toJson leaves out, so a round trip keeps them absent.
                calendarType = js.optInt("cal", 1);
                //0=指定时间 1=指定月日 2=指定几号 3=每天
                type = js.optInt("type");
                aheadTime = js.optLong("ahead_time");
                startTime = js.optLong("start_time", 0);
                stopTime = js.optLong("stop_time", 0);

                JSONObject dataJs = js.optJSONObject("data");
                if (dataJs != null) {
                    interval = dataJs.optInt("interval");

                    String remindWeekStr = dataJs.optString("remind_week");
                    // An empty or missing remind_week leaves the earlier remindWeek in place.
                    if (!TextUtils.isEmpty(remindWeekStr)) {
                        remindWeek = AppUtils.parseWeekMask(remindWeekStr);
                    }

                    JSONArray jsonArray = dataJs.optJSONArray("remind_time");
                    // Runs only when data is present. Without data, remindTimes and the arrays
                    // keep their earlier contents.
                    parseRemindTimes(jsonArray);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * type must be set before this call, because it picks the date pattern.
     */
    public void parseRemindTimes(JSONArray array) {
        remindTimesArray = array;
        remindTimes.clear();
        if (remindTimesArray != null && remindTimesArray.length() > 0) {
            for (int i = 0; i < remindTimesArray.length(); i++) {
                remindTimes.add(remindTimesArray.optString(i));
            }
        }

        int count = remindTimes.size();
        // With no entries the arrays are not reallocated and keep any earlier values. toJson reads
        // none of them, since it loops over remindTimes.
        if (count == 0) {
            return;
        }
        years = new int[count];
        months = new int[count];
        days = new int[count];
        hours = new int[count];
        minutes = new int[count];
        seconds = new int[count];
        // Every slot exists even when its entry fails to parse or type is not 0 to 5. Such slots
        // stay 0.
        for (int i = 0; i < count; i++) {
            SimpleDateFormat simpleDateFormat;
            try {
                if (type == 0 || type == 4 || type == 5) { //0=指定时间 1=指定月日 2=指定几号 3=每天
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    simpleDateFormat.parse(remindTimes.get(i));
                    // After parse, the formatter's calendar holds the parsed fields in the default
                    // time zone.
                    Calendar calendar = simpleDateFormat.getCalendar();
                    years[i] = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so March (2) is stored as 3.
                    months[i] = calendar.get(Calendar.MONTH) + 1;
                    days[i] = calendar.get(Calendar.DATE);
                    hours[i] = calendar.get(Calendar.HOUR_OF_DAY);
                    minutes[i] = calendar.get(Calendar.MINUTE);
                    seconds[i] = calendar.get(Calendar.SECOND);
                } else if (type == 1) {
                    // A leap year is prefixed so that February 29 keeps its month and day.
                    simpleDateFormat = new SimpleDateFormat("yyyy MM-dd HH:mm:ss");
                    simpleDateFormat.parse("2000 " + remindTimes.get(i));
                    Calendar calendar = simpleDateFormat.getCalendar();
                    months[i] = calendar.get(Calendar.MONTH) + 1;
                    days[i] = calendar.get(Calendar.DATE);
                    hours[i] = calendar.get(Calendar.HOUR_OF_DAY);
                    minutes[i] = calendar.get(Calendar.MINUTE);
                    seconds[i] = calendar.get(Calendar.SECOND);
                } else if (type == 2) {
                    simpleDateFormat = new SimpleDateFormat("dd HH:mm:ss");
                    simpleDateFormat.parse(remindTimes.get(i));
                    Calendar calendar = simpleDateFormat.getCalendar();
                    days[i] = calendar.get(Calendar.DATE);
                    hours[i] = calendar.get(Calendar.HOUR_OF_DAY);
                    minutes[i] = calendar.get(Calendar.MINUTE);
                    seconds[i] = calendar.get(Calendar.SECOND);
                } else if (type == 3) {
                    simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    simpleDateFormat.parse(remindTimes.get(i));
                    Calendar calendar = simpleDateFormat.getCalendar();
                    hours[i] = calendar.get(Calendar.HOUR_OF_DAY);
                    minutes[i] = calendar.get(Calendar.MINUTE);
                    seconds[i] = calendar.get(Calendar.SECOND);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                MLog.e("公众提醒 解析时间异常");
            }
        }
    }

    /**
     * Builds {"time_setting": "<json text>"}. The inner object is stored as a string, which
     * PubNotice and PubNoticeDetail read back with optString.
     */
    public JSONObject toJson() {
        JSONObject timeBean = new JSONObject();

        JSONObject timeSettingJsObj = new JSONObject();
        JSONObject dataJsObj = new JSONObject();
        JSONArray jsArray = new JSONArray();
        // The arrays must hold at least remindTimes.size() slots from parseRemindTimes, or this
        // indexing throws.
        for (int i = 0; i < remindTimes.size(); i++) {
            String time;
            // Fields are joined in the same order and with the same separators as the pattern
            // parseRemindTimes uses for this type.
            if (type == 0 || type == 4 || type == 5) { //0=指定时间 1=指定月日 2=指定几号 3=每天
                time = years[i] + "-" + AppUtils.padZero(months[i]) + "-" + AppUtils.padZero(days[i]) + " "
                        + AppUtils.padZero(hours[i]) + ":" + AppUtils.padZero(minutes[i]) + ":"
                        + AppUtils.padZero(seconds[i]);
            } else if (type == 1) {
                time = AppUtils.padZero(months[i]) + "-" + AppUtils.padZero(days[i]) + " "
                        + AppUtils.padZero(hours[i]) + ":" + AppUtils.padZero(minutes[i]) + ":"
                        + AppUtils.padZero(seconds[i]);
            } else if (type == 2) {
                time =
                        AppUtils.padZero(days[i]) + " " + AppUtils.padZero(hours[i]) + ":" + AppUtils.padZero(minutes[i])
                                + ":" + AppUtils.padZero(seconds[i]);
            } else if (type == 3) {
                time = AppUtils.padZero(hours[i]) + ":" + AppUtils.padZero(minutes[i]) + ":" + AppUtils.padZero(
                        seconds[i]);
            } else {
                // Types outside 0 to 5 add no time strings, but the rest of the object is still
                // written.
                continue;
            }
            jsArray.put(time);
        }
        try {
            dataJsObj.put("remind_time", jsArray);
            // remind_week is written only for type 3 and interval only for types 4 and 5. Other
            // types drop those values.
            if (type == 3) {
                String remindWeekStr = AppUtils.formatWeekMask(remindWeek);
                dataJsObj.put("remind_week", remindWeekStr);
            }

            if (type == 4 || type == 5) {
                dataJsObj.put("interval", interval);
            }

            timeSettingJsObj.put("cal", calendarType);
            timeSettingJsObj.put("type", type);
            timeSettingJsObj.put("data", dataJsObj);
            // Zero or negative values are left out. parseJson reads a missing key as 0.
            if (aheadTime > 0) {
                timeSettingJsObj.put("ahead_time", aheadTime);
            }

            if (startTime > 0) {
                timeSettingJsObj.put("start_time", startTime);
            }

            if (stopTime > 0) {
                timeSettingJsObj.put("stop_time", stopTime);
            }

            timeBean.put("time_setting", "" + timeSettingJsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.logDebug("timeBean-->" + timeBean);
        return timeBean;
    }
}
