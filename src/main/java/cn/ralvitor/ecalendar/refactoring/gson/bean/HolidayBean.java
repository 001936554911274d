/*
 * Reads one day's holiday entry from a JSON object; absent keys give date "" and type 0, which
 * counts as a day off.
 */
package cn.ralvitor.ecalendar.refactoring.gson.bean;

import org.json.JSONObject;

/**
 * 一天的法定假日安排：date为yyyyMMdd，type 0为放假（休），1为调休上班（班）。
 */
public class HolidayBean {
    public String date = "";
    public int type = 0;

    public static HolidayBean fromJson(JSONObject json) {
        HolidayBean bean = new HolidayBean();
        bean.date = json.optString("date");
        bean.type = json.optInt("type");
        return bean;
    }
}
