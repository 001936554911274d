package cn.ralvitor.ecalendar.sign;

import android.text.TextUtils;

import org.json.JSONObject;

public class SignBean {

    public int continuousCheckinTimes;
    public int totalCredits;
    public int credits;
    public int nextCheckinCredits;
    public String loginUrl;

    public static String getTableName() {
        return "sign_bean";
    }

    /**
     * Returns null for empty input or invalid JSON. Missing fields fall back to 0, or to an empty
     * string for loginUrl.
     */
    public static SignBean parseSignBean(String jsonData) {
        SignBean signBean = null;
        try {
            if (TextUtils.isEmpty(jsonData)) {
                throw new IllegalArgumentException("signBean result is null");
            }
            JSONObject data = new JSONObject(jsonData);
            signBean = new SignBean();

            signBean.continuousCheckinTimes = data.optInt("continuousCheckinTimes");
            signBean.totalCredits = data.optInt("total_credits");
            signBean.credits = data.optInt("credits");
            signBean.nextCheckinCredits = data.optInt("checkin_credits_next_time");
            signBean.loginUrl = data.optString("loginUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signBean;
    }
}
