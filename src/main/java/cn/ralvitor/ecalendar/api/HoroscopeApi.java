package cn.ralvitor.ecalendar.api;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AstroBean;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class HoroscopeApi {
    /**
     * An empty response returns the bean with statue left unset. Network and JSON errors go to the
     * caller.
     */
    public AstroBean getHoroscope(Context context, String day, String types, String timetype, boolean flag) throws Exception {
        AstroBean astroBean = new AstroBean(flag);
        Hashtable<String, String> hash = new Hashtable<String, String>();
        hash.put("day", day);
        hash.put("type", types);
        hash.put("timetype", timetype);
        hash.put("app_key", "YOUR_APP_KEY");
        NetworkUtils.addCommonParams(ApplicationManager.appContext, hash);
        String dataUrl = "http://api.calendar.example/Ecalender/Horoscope";
        String strResult = NetworkUtils.getInstance().doGet(dataUrl, hash);

        if(TextUtils.isEmpty(strResult))
            return astroBean;
        // Marks that a non-empty body arrived. It is set before parsing, but a JSON error still
        // throws, so the bean is never returned in that case.
        astroBean.statue = 1;
        JSONObject obj = new JSONObject(strResult);
        astroBean.date = obj.optString("day");
        astroBean.type = obj.optString("type");
        // A score is stored only when its text is all digits. Otherwise the int field keeps its
        // default. Only the overall level is trimmed before the check.
        String overallLevel = obj.optString("综合运势").trim();
        if(!TextUtils.isEmpty(overallLevel) && overallLevel.matches("[0-9]*"))
            astroBean.overall = Integer.valueOf(overallLevel);
        String love = obj.optString("爱情运势");
        if(!TextUtils.isEmpty(love) && love.matches("[0-9]*"))
            astroBean.love = Integer.valueOf(love);
        String career = obj.optString("工作状况");
        if(!TextUtils.isEmpty(career) && career.matches("[0-9]*"))
            astroBean.work = Integer.valueOf(career);
        String income = obj.optString("理财投资");
        if(!TextUtils.isEmpty(income) && income.matches("[0-9]*"))
            astroBean.wealth = Integer.valueOf(income);

        astroBean.health = obj.optString("健康指数");
        astroBean.luckyColor = obj.optString("幸运颜色");
        astroBean.luckyNumber = obj.optString("幸运数字");
        astroBean.match = obj.optString("速配星座");
        astroBean.fortune = obj.optString("星运解读");
        astroBean.loveFortune = obj.optString("爱情运");
        astroBean.careerFortune = obj.optString("事业运");
        astroBean.wealthFortune = obj.optString("财运");
        astroBean.luckyDirection = obj.optString("开运方位");
        astroBean.monthGood = obj.optString("本月优势");
        astroBean.monthBad = obj.optString("本月劣势");
        astroBean.luckyMonth = obj.optString("幸运月份");

        // source is optional; without it the website fields stay unset.
        JSONObject objWeb = obj.optJSONObject("source");
        if(objWeb != null){
            astroBean.websiteTitle = objWeb.optString("title");
            astroBean.websiteUrl = objWeb.optString("link");
        }

        return astroBean;
    }

}
