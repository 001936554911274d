package cn.ralvitor.ecalendar.bean;

import org.json.JSONObject;

/**
 * 运势
 */
public class DailyFortune {

    public String peachBlossom = "";
    public String wealthLuck = "";
    public String clash = "";
    public String handsome = "";
    public String luckyColor = "";
    public String luckyFood = "";
    public int score = 0;
    public String scoreDesc = "";
    public String luckyNumber = "";
    public String prosperity = "";
    public String suitableAction = "";

    public String stemBranch = "";
    public String indexDesc = "";
    public String guideDesc = "";
    public String luckToolDesc = "";

    /**
     * jsonObject is dereferenced without a null check, so callers must pass a parsed object.
     * Missing keys give "" or 0.
     */
    public void parseJson(JSONObject jsonObject) {
        peachBlossom = jsonObject.optString("taohua","");
        wealthLuck = jsonObject.optString("caiwei","");
        clash = jsonObject.optString("chong","");
        handsome = jsonObject.optString("shuai","");
        luckyColor = jsonObject.optString("color","");
        luckyFood = jsonObject.optString("food","");
        score = jsonObject.optInt("score",0);
        scoreDesc = jsonObject.optString("score_desc","");
        luckyNumber = jsonObject.optString("number","");
        prosperity = jsonObject.optString("wang","");
        suitableAction = jsonObject.optString("jianxing","");
        stemBranch = jsonObject.optString("ganzhi","");
        indexDesc = jsonObject.optString("zhishu_desc","");
        guideDesc = jsonObject.optString("zhinan_desc","");
        luckToolDesc = jsonObject.optString("kaiyun_tool_desc","");
    }

    /**
     * Keys here must match parseJson. The returned string has to be turned back into a JSONObject
     * before parseJson can read it.
     */
    public String toJson() {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("taohua",peachBlossom);
            object.put("caiwei",wealthLuck);
            object.put("chong",clash);
            object.put("shuai",handsome);
            object.put("color",luckyColor);
            object.put("food",luckyFood);
            object.put("score",score);
            object.put("score_desc",scoreDesc);
            object.put("number",luckyNumber);
            object.put("wang",prosperity);
            object.put("jianxing",suitableAction);
            object.put("ganzhi",stemBranch);
            object.put("zhishu_desc",indexDesc);
            object.put("zhinan_desc",guideDesc);
            object.put("kaiyun_tool_desc", luckToolDesc);
            // Any exception leaves result as "", not "{}", so callers get an empty string on
            // failure.
            result = object.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;

    }


}
