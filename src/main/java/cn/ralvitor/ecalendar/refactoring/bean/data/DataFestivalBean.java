package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFestivalBean extends DataBaseBean {
    public ArrayList<PeopleItem> peoples = new ArrayList<>();
    public long[] advances = new long[0];//提前量
    public String cover = "";//封面

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each person is written as a nested object, matching the array that json2DataBean
            // reads back.
            if (peoples != null) {
                JSONArray jsonArray = new JSONArray();
                int size = peoples.size();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(peoples.get(i).getDataJSONObject());
                }
                jsonObject.put("peoples", jsonArray);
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
                JSONArray jsonArray = json.optJSONArray("peoples");
                // The list is cleared only when a peoples array is present, so a missing key keeps
                // the old entries.
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    this.peoples.clear();
                    for (int i = 0; i < size; i++) {
                        PeopleItem item = new PeopleItem();
                        // optString turns each object element back into JSON text for a fresh
                        // PeopleItem.
                        item.json2DataBean(jsonArray.optString(i));
                        peoples.add(item);
                    }
                }
                JSONArray advancesArray = json.optJSONArray("advances");
                // A missing advances key keeps the previous array, and non-numeric entries read as
                // 0.
                if (advancesArray != null) {
                    int size = advancesArray.length();
                    this.advances = new long[size];
                    for (int i = 0; i < size; i++) {
                        this.advances[i] = advancesArray.optLong(i);
                    }
                }
                // A missing cover becomes "".
                this.cover = json.optString("cover");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
