/*
 * Holds one statutory holiday read from a JSON object, plus display fields that other code fills
 * when the list is shown.
 */
package cn.ralvitor.ecalendar.refactoring.gson.bean;

import org.json.JSONObject;

/**
 * 一个法定节假日：日期（yyyyMMdd）、名称、放假与调休说明、共放几天；
 * y、m、d、dateStr、weekStr与ifInSameYear在列表显示时算出。
 */
public class NationalHolidayBean {
    public String date = "";
    public String name = "";
    public String fangjiaStr = "";
    public String tiaoxiuStr = "";
    public int totalDays = 0;

    public int y;
    public int m;
    public int d;
    public String dateStr = "";
    public String weekStr = "";
    // 与上一条同一年
    public boolean ifInSameYear = false;

    /**
     * Reads only the five server keys, missing ones giving "" or 0; the display fields keep 0, ""
     * and false.
     */
    public static NationalHolidayBean fromJson(JSONObject json) {
        NationalHolidayBean bean = new NationalHolidayBean();
        bean.date = json.optString("date");
        bean.name = json.optString("name");
        bean.fangjiaStr = json.optString("fangjiaStr");
        bean.tiaoxiuStr = json.optString("tiaoxiuStr");
        bean.totalDays = json.optInt("totalDays");
        return bean;
    }
}
