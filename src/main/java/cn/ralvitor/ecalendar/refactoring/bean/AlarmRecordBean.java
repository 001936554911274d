package cn.ralvitor.ecalendar.refactoring.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataAlarmBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟数据，多一个{@link DataAlarmBean}，多5个用于保存当前闹钟的下次响铃时间数据
 */
public class AlarmRecordBean extends CalendarEvent {
    public DataAlarmBean alarmBean;
    public int nextYear, nextMonth, nextDate, nextHour, nextMinute;
    public int jiangeDays = 0;
    public String nextString = "";
    public long nextRemindTimeMills = 0;
    public boolean isTodayAlarmButPassed = false;//是否为当天已经过去的闹钟
    public boolean isSnoozing = false;//是否为休眠提醒
    public String snoozeAtTime = "";//休眠提醒的时间


    /**
     * Creates an empty DataAlarmBean on first use, so this always returns a JSON string and never
     * null.
     */
    public String getAlarmDataStr() {
        if (alarmBean == null) {
            alarmBean = new DataAlarmBean();
        }
        return alarmBean.getDataStr();
    }

    /**
     * Parses into the existing bean, and an empty ring leaves its values unchanged.
     */
    @Override
    public void setRing(String ring) {
        if (alarmBean == null) {
            alarmBean = new DataAlarmBean();
        }
        alarmBean.json2DataBean(ring);
    }

    //解析snoozeAtTime
    public void parseSnoozeAtTime() {
        // "0" is the result whenever otherData is empty, lacks the key, or is not valid JSON.
        snoozeAtTime = "0";
        if (!TextUtils.isEmpty(otherData)) {
            try {
                JSONObject jsonObject = new JSONObject(otherData);
                // getString returns the value as text even when it is stored as a number.
                snoozeAtTime = jsonObject.has("snoozeAtTime") ? jsonObject.getString("snoozeAtTime") : "0";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            snoozeAtTime = "0";
        }
    }

    @Override
    public String toString() {
        return "EcalendarTableDataAlarmBean{" +
            "nextYear=" + nextYear +
            ", nextMonth=" + nextMonth +
            ", nextDate=" + nextDate +
            ", nextHour=" + nextHour +
            ", nextMinute=" + nextMinute +
            ", jiangeDays=" + jiangeDays +
            ", nextString='" + nextString + '\'' +
            ", nextRemindTimeMills=" + nextRemindTimeMills +
            ", isTodayAlarmButPassed=" + isTodayAlarmButPassed +
            ", isSoozing=" + isSnoozing +
            ", snoozeAtTime='" + snoozeAtTime + '\'' +
            ", dataAlarmBean=" + alarmBean +
            "}";
    }
}
