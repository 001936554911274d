package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CalendarRecordBean parses some lineTypes straight into this bean and fills it field by field
 * from note, task and notice data for others.
 */
public class DataRecordBean extends DataBaseBean {
    public String city = "";//城市
    public String weather = "";//天气
    public String templ = "";
    public String temph = "";
    public ArrayList<MediaItem> medias = new ArrayList<>();//记录的媒体内容
    public PlaceItem place = new PlaceItem();
    public long[] advances = new long[0];
    public long end_date = 0;
    public long stop_date = 0;
    public ReferItem refer = new ReferItem();
    public int is_allday = 0;
    public ArrayList<PeopleItem> peoples = new ArrayList<>();//通知人
    public String color = "";
    public long last_happen_date = 0;
    public String cover = "";//封面

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city", city);
            jsonObject.put("weather", weather);
            jsonObject.put("templ", templ);
            jsonObject.put("temph", temph);
            // Nested items are written as JSON objects, not strings, so json2DataBean can read
            // them back through optString.
            if (medias != null) {
                JSONArray jsonArray = new JSONArray();
                int size = medias.size();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(medias.get(i).getDataJSONObject());
                }
                jsonObject.put("medias", jsonArray);
            }
            if (place != null) {
                jsonObject.put("place", place.getDataJSONObject());
            }
            if (advances != null) {
                JSONArray jsonArray = new JSONArray();
                for (long advance : advances) {
                    jsonArray.put(advance);
                }
                jsonObject.put("advances", jsonArray);
            }
            jsonObject.put("end_date", end_date);
            jsonObject.put("stop_date", stop_date);
            if (refer != null) {
                jsonObject.put("refer", refer.getDataJSONObject());
            }
            jsonObject.put("is_allday", is_allday);
            if (peoples != null) {
                JSONArray jsonArray = new JSONArray();
                int size = peoples.size();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(peoples.get(i).getDataJSONObject());
                }
                jsonObject.put("peoples", jsonArray);
            }
            jsonObject.put("color", color);
            jsonObject.put("last_happen_date", last_happen_date);
            jsonObject.put("cover", cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void json2DataBean(String dataStr) {
        // Empty input changes nothing, and malformed JSON fails before any field is set.
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                this.city = json.optString("city");
                this.weather = json.optString("weather");
                this.templ = json.optString("templ");
                this.temph = json.optString("temph");
                JSONArray jsonArray = json.optJSONArray("medias");
                // The list is cleared only when the array is present. Items with action "D" are
                // deleted media and are skipped.
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    this.medias.clear();
                    for (int i = 0; i < size; i++) {
                        MediaItem bean = new MediaItem();
                        bean.json2DataBean(jsonArray.optString(i));
                        if (!TextUtils.equals(bean.action, "D")) {
                            medias.add(bean);
                        }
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
                // Missing dates and a missing is_allday read as 0, and missing strings read as "".
                this.end_date = json.optLong("end_date");
                this.stop_date = json.optLong("stop_date");
                String referStr = json.optString("refer");
                // refer and place are parsed into the existing objects, so they must be non-null.
                // An exception here is caught, and the fields after it are left unchanged.
                this.refer.json2DataBean(referStr);
                this.is_allday = json.optInt("is_allday");
                String placeStr = json.optString("place");
                this.place.json2DataBean(placeStr);
                JSONArray peoplesArray = json.optJSONArray("peoples");
                // Same rule as medias: the list is cleared only when the array is present.
                if (peoplesArray != null) {
                    int size = peoplesArray.length();
                    this.peoples.clear();
                    for (int i = 0; i < size; i++) {
                        PeopleItem bean = new PeopleItem();
                        bean.json2DataBean(peoplesArray.optString(i));
                        peoples.add(bean);
                    }
                }
                this.color = json.optString("color");
                this.last_happen_date = json.optLong("last_happen_date");
                this.cover = json.optString("cover");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
