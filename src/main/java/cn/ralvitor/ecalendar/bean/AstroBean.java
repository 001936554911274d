package cn.ralvitor.ecalendar.bean;

import org.json.JSONException;
import org.json.JSONObject;

//星座信息类 
public class AstroBean {

    public int statue = 0;
    public String date = "";            //日期
    public String type = "";            //星座类型
    public int overall;                 //综合分数
    public int love;                    //爱情的分数
    public int work;                    //工作分数
    public int wealth;                  //财富分数
    public String health = "";          //健康
    public String luckyColor = "";      //幸运颜色
    public String luckyNumber = "";     //幸运数字
    public String match = "";           //速配星座
    public String fortune = "";         //运势
    public String loveFortune = "";     //爱情运势
    public String careerFortune = "";   //事业运
    public String wealthFortune = "";   //财富运
    public String websiteTitle = "";    //网站标题
    public String websiteUrl = "";      //网站地址

    public String luckyDirection = "";  //幸运方位
    public String monthGood = "";       //本月优势
    public String monthBad = "";        //本月劣势
    public String luckyMonth = "";      //幸运月份

    public boolean checked = false;

    private boolean primary = false;    //为false时存储key加"_2"后缀

    /**
     * isPrimary picks the storage slot: true gives the key "astroBean", false gives "astroBean_2".
     */
    public AstroBean(boolean isPrimary) {
        primary = isPrimary;
    }

    public String getStorageKey() {
        return "astroBean" + (primary ? "" : "_2");
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Keys must stay exactly as spelled, since parseJson reads the same strings and a
            // changed key reads back as empty or 0. checked and primary are not written.
            json.put("statue", statue);
            json.put("zonghe", overall);
            json.put("aiqing", love);
            json.put("gongzuo", work);
            json.put("licai", wealth);
            json.put("date", date);
            json.put("type", type);
            json.put("jiangkang", health);
            json.put("xinyunyanse", luckyColor);
            json.put("xingyunshuzi", luckyNumber);
            json.put("supei", match);
            json.put("yunshi", fortune);
            json.put("aiqingyun", loveFortune);
            json.put("shiyeyun", careerFortune);
            json.put("caiyun", wealthFortune);
            json.put("kaiyunfangwei", luckyDirection);
            json.put("benyueyoushi", monthGood);
            json.put("benyuelieshi", monthBad);
            json.put("xingyunyuefen", luckyMonth);
            json.put("websiteTitle", websiteTitle);
            json.put("websiteUrl", websiteUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns this so calls can be chained. Null input leaves the fields as they were and still
     * returns this.
     */
    public AstroBean parseJson(String string) {
        JSONObject object;
        if (string != null) {
            try {
                object = new JSONObject(string);
                // Missing score keys become 0 and missing text keys become "", overwriting earlier
                // values.
                statue = object.optInt("statue");
                overall = object.optInt("zonghe");
                love = object.optInt("aiqing");
                work = object.optInt("gongzuo");
                wealth = object.optInt("licai");
                date = object.optString("date");
                type = object.optString("type");
                health = object.optString("jiangkang");
                luckyColor = object.optString("xinyunyanse");
                luckyNumber = object.optString("xingyunshuzi");
                match = object.optString("supei");
                fortune = object.optString("yunshi");
                loveFortune = object.optString("aiqingyun");
                careerFortune = object.optString("shiyeyun");
                wealthFortune = object.optString("caiyun");
                luckyDirection = object.optString("kaiyunfangwei");
                monthGood = object.optString("benyueyoushi");
                monthBad = object.optString("benyuelieshi");
                luckyMonth = object.optString("xingyunyuefen");
                websiteTitle = object.optString("websiteTitle");
                websiteUrl = object.optString("websiteUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
