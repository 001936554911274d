/*
 * Writes the people list and the place as one JSON object, letting PeopleItem and PlaceItem encode
 * themselves, and reads them back from the same keys.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版提醒（会议、约会等）的数据：通知人与地点
 */
public class DataNoticeBean extends DataBaseBean {
    public ArrayList<PeopleItem> peoples = new ArrayList<>();//通知人
    public PlaceItem place = new PlaceItem();//地点

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null field is left out of the JSON instead of being written as null.
            if (peoples != null) {
                JSONArray jsonArray = new JSONArray();
                for (PeopleItem people : peoples) {
                    jsonArray.put(people.getDataJSONObject());
                }
                jsonObject.put("peoples", jsonArray);
            }
            if (place != null) {
                jsonObject.put("place", place.getDataJSONObject());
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
                JSONArray jsonArray = json.optJSONArray("peoples");
                // peoples is replaced only when the key holds an array; without it the current
                // list stays.
                if (jsonArray != null) {
                    this.peoples.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PeopleItem item = new PeopleItem();
                        item.json2DataBean(jsonArray.optString(i));
                        peoples.add(item);
                    }
                }
                // place is updated in place rather than replaced; a missing key passes an empty
                // string to PlaceItem.
                this.place.json2DataBean(json.optString("place"));
            } catch (Exception e) {
                // Any failure stops reading, so peoples may already be replaced while place is
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
