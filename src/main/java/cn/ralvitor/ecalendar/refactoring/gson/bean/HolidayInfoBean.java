/*
 * Parses the holiday configuration text into one bean. Plain values are copied, several sections
 * are kept as their JSON text for other code to parse, and the per-region day lists are filled by
 * readHolidays and readNationalHolidays. convert2DataBean builds a fresh bean on each call, so its
 * lists never carry entries from an earlier parse, and regions absent from the text keep empty
 * lists.
 */
package cn.ralvitor.ecalendar.refactoring.gson.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 节假日配置：版本update、各地区（cn大陆、hk香港、tw台湾、ma澳门）的假日安排holidays与法定节假日
 * nationalHolidaysBean、禁用字forbidden，以及原样保存的免打扰nodisturb、天气提醒client_local_alert、
 * 广告设置dsp_setting与节日数据festivals（均为JSON文本）。
 */
public class HolidayInfoBean {
    public String update = "";
    /**
     * Null until a holidays object is parsed, unlike nationalHolidaysBean, which always exists.
     */
    public Holidays holidays;
    public NationalHolidays nationalHolidaysBean = new NationalHolidays();
    /**
     * Filled in array order; each entry is read as text, so a number 5 becomes "5".
     */
    public ArrayList<String> forbidden = new ArrayList<String>();
    public String nodisturb = "";
    public String client_local_alert = "";
    public String dsp_setting = "";
    public String festivals = "";

    public static class Holidays {
        public ArrayList<HolidayBean> cn = new ArrayList<HolidayBean>();
        public ArrayList<HolidayBean> hk = new ArrayList<HolidayBean>();
        public ArrayList<HolidayBean> tw = new ArrayList<HolidayBean>();
        public ArrayList<HolidayBean> ma = new ArrayList<HolidayBean>();
    }

    public static class NationalHolidays {
        public ArrayList<NationalHolidayBean> cn = new ArrayList<NationalHolidayBean>();
        public ArrayList<NationalHolidayBean> hk = new ArrayList<NationalHolidayBean>();
        public ArrayList<NationalHolidayBean> tw = new ArrayList<NationalHolidayBean>();
        public ArrayList<NationalHolidayBean> ma = new ArrayList<NationalHolidayBean>();
    }

    /**
     * Returns null for text that is not a JSON object. holidays stays null when the key is absent.
     */
    public static HolidayInfoBean convert2DataBean(String jsonStr) {
        try {
            // Only this parse can throw; the opt reads below do not, so a non-null result has
            // every section read.
            JSONObject json = new JSONObject(jsonStr);
            HolidayInfoBean bean = new HolidayInfoBean();
            bean.update = json.optString("update");
            // optString gives nested objects back as their JSON text.
            bean.nodisturb = json.optString("nodisturb");
            bean.client_local_alert = json.optString("client_local_alert");
            bean.dsp_setting = json.optString("dsp_setting");
            bean.festivals = json.optString("festivals");
            // A missing or non-array forbidden leaves the list empty.
            JSONArray forbidden = json.optJSONArray("forbidden");
            if (forbidden != null) {
                for (int i = 0; i < forbidden.length(); i++) {
                    bean.forbidden.add(forbidden.optString(i));
                }
            }
            JSONObject holidays = json.optJSONObject("holidays");
            if (holidays != null) {
                bean.holidays = new Holidays();
                // Each region is read on its own; a missing region array leaves that list empty
                // while the others still fill.
                readHolidays(holidays.optJSONArray("cn"), bean.holidays.cn);
                readHolidays(holidays.optJSONArray("hk"), bean.holidays.hk);
                readHolidays(holidays.optJSONArray("tw"), bean.holidays.tw);
                readHolidays(holidays.optJSONArray("ma"), bean.holidays.ma);
            }
            // Only the region lists are filled here; the container already exists, so an absent
            // section leaves four empty lists rather than null.
            JSONObject national = json.optJSONObject("nationalHolidaysBean");
            if (national != null) {
                readNationalHolidays(national.optJSONArray("cn"), bean.nationalHolidaysBean.cn);
                readNationalHolidays(national.optJSONArray("hk"), bean.nationalHolidaysBean.hk);
                readNationalHolidays(national.optJSONArray("tw"), bean.nationalHolidaysBean.tw);
                readNationalHolidays(national.optJSONArray("ma"), bean.nationalHolidaysBean.ma);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends one HolidayBean per object entry in array order and skips entries that are not
     * objects; a null array adds nothing. For example [{"type":1},"x"] appends one bean with type
     * 1 and an empty date.
     */
    private static void readHolidays(JSONArray array, ArrayList<HolidayBean> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(HolidayBean.fromJson(item));
                }
            }
        }
    }

    /**
     * Same walk as readHolidays, building NationalHolidayBean entries instead.
     */
    private static void readNationalHolidays(JSONArray array, ArrayList<NationalHolidayBean> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(NationalHolidayBean.fromJson(item));
                }
            }
        }
    }
}
