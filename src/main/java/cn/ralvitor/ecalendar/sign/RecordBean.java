package cn.ralvitor.ecalendar.sign;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One credit history entry. totalCredits and formattedDate are filled in during parsing, not read
 * from the item itself.
 */
public class RecordBean {

    public String uid = "";
    public String ruleKey = "";
    public String ruleName = "";
    public long createTime = 0;
    public int credits = 0;
    public boolean flag = false;

    public int totalCredits = 0;
    public String formattedDate = "";

    public static String getTableName() {
        return "record_bean";
    }

    /**
     * Never returns null. Empty input, a missing "data" object or invalid JSON all give an empty
     * list. A bad item stops the loop but keeps the items already added.
     */
    static List<RecordBean> parseRecords(String jsonData) {
        List<RecordBean> recordBeans = new ArrayList<RecordBean>();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject obj = new JSONObject(jsonData);
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    // The total sits on the outer object and is copied into every bean.
                    int totalScore = data.optInt("credits");
                    JSONArray array = data.optJSONArray("data");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            RecordBean bean = new RecordBean();
                            bean.uid = item.optString("uid");
                            bean.ruleKey = item.optString("rule_key");
                            bean.ruleName = item.optString("rule_name");
                            bean.credits = item.optInt("credits");
                            // Taken as milliseconds. A missing time gives 0, which formats as the
                            // epoch day, e.g. "1970.01.01" in UTC+8.
                            bean.createTime = item.optLong("create_time", 0);
                            bean.totalCredits = totalScore;
                            bean.formattedDate = format.format(new Date(bean.createTime));
                            recordBeans.add(bean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordBeans;
    }

}
