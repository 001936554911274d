package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataNoteBean extends DataBaseBean {
    public String city = "";//城市
    public String weather = "";//天气
    public String templ = "";
    public String temph = "";
    public int mood = 0;//心情
    public ArrayList<MediaItem> medias = new ArrayList<>();//记录的媒体内容

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city", city);
            jsonObject.put("weather", weather);
            jsonObject.put("templ", templ);
            jsonObject.put("temph", temph);
            jsonObject.put("mood", mood);
            // Every media item in memory is written, including any that carry action "D".
            if (medias != null) {
                JSONArray jsonArray = new JSONArray();
                int size = medias.size();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(medias.get(i).getDataJSONObject());
                }
                jsonObject.put("medias", jsonArray);
            }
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
                // Missing text keys become "" and a missing mood becomes 0.
                this.city = json.optString("city");
                this.weather = json.optString("weather");
                this.templ = json.optString("templ");
                this.temph = json.optString("temph");
                this.mood = json.optInt("mood");
                JSONArray jsonArray = json.optJSONArray("medias");
                // medias is cleared only when the array is present, so a missing key keeps the old
                // list.
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    this.medias.clear();
                    for (int i = 0; i < size; i++) {
                        MediaItem bean = new MediaItem();
                        bean.json2DataBean(jsonArray.optString(i));
                        // Items with action "D" are deleted media and are dropped on read, so they
                        // never reach medias.
                        if (!TextUtils.equals(bean.action, "D")) {
                            medias.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
