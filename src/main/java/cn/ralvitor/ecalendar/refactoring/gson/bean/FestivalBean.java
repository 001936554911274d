/*
 * Reads one festival sent by the server from JSON text into public fields, each keyed by the
 * field's own name.
 */
package cn.ralvitor.ecalendar.refactoring.gson.bean;

import org.json.JSONObject;

/**
 * 服务器下发的一个节日：n名称、desc描述、cal（1为重要节日）、pop（1为提醒）、gl（1为公历，否则农历）、
 * y/m/d日期、fire提醒时刻（"时:分"）、delta随机提前的秒数，u/t为节日的链接与其标题。
 */
public class FestivalBean {
    public String n = "";
    public String desc = "";
    public int cal = 0;
    public int pop = 0;
    /**
     * Defaults to the Gregorian calendar, so a festival without gl counts as Gregorian.
     */
    public int gl = 1;
    public int y = 0;
    public int m = 0;
    public int d = 0;
    /**
     * Read as "hour:minute" text; the default is 10:00.
     */
    public String fire = "10:0";
    public int delta = 0;
    public String u = "";
    public String t = "";

    /** Missing keys keep the defaults above; unparsable text gives a bean of defaults. */
    public static FestivalBean convert2DataBean(String jsonStr) {
        FestivalBean bean = new FestivalBean();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Each read passes the current default as its fallback, so {"n":"A","m":5,"d":1} gives
            // that name and date with gl 1, y 0 and fire "10:0".
            bean.n = json.optString("n", bean.n);
            bean.desc = json.optString("desc", bean.desc);
            bean.cal = json.optInt("cal", bean.cal);
            bean.pop = json.optInt("pop", bean.pop);
            bean.gl = json.optInt("gl", bean.gl);
            bean.y = json.optInt("y", bean.y);
            bean.m = json.optInt("m", bean.m);
            bean.d = json.optInt("d", bean.d);
            bean.fire = json.optString("fire", bean.fire);
            bean.delta = json.optInt("delta", bean.delta);
            bean.u = json.optString("u", bean.u);
            bean.t = json.optString("t", bean.t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
