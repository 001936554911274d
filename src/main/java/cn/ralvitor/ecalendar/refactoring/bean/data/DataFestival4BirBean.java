package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFestival4BirBean extends DataBaseBean {
    /**
     * peoples and role start non-null because json2DataBean parses into them in place.
     */
    public PeopleItem peoples = new PeopleItem();
    public long[] advances = new long[0];//提前量
    public int is_sms = 0;
    public RoleItem role = new RoleItem();
    public String cover = "";//封面

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With these null guards, a null peoples, role or advances is left out of the output
            // instead of being written as null.
            if (peoples != null) {
                jsonObject.put("peoples", peoples.getDataJSONObject());
            }
            jsonObject.put("is_sms", is_sms);
            if (role != null) {
                jsonObject.put("role", role.getDataJSONObject());
            }
            if (advances != null) {
                JSONArray jsonArray = new JSONArray();
                for (long advance : advances) {
                    jsonArray.put(advance);
                }
                jsonObject.put("advances", jsonArray);
            }
            jsonObject.put("cover", cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void json2DataBean(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                // optString gives the nested object's JSON text, or "" when the key is absent.
                // That text is handed to the existing peoples and role objects.
                String peopleStr = json.optString("peoples");
                this.peoples.json2DataBean(peopleStr);
                String roleStr = json.optString("role");
                this.role.json2DataBean(roleStr);
                this.is_sms = json.optInt("is_sms");
                JSONArray jsonArray = json.optJSONArray("advances");
                // A missing advances key keeps the previous array, and entries that are not
                // numbers read as 0.
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    this.advances = new long[size];
                    for (int i = 0; i < size; i++) {
                        this.advances[i] = jsonArray.optLong(i);
                    }
                }
                this.cover = json.optString("cover");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
