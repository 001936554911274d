/*
 * Serializes a task's people, place, all-day flag, media, reference, advance list, colour and
 * optional deadline into one JSON object, with each nested item encoding itself, and reads them
 * back from the same keys. Reading updates fields in place: lists and the advance array are
 * replaced only when their key holds an array.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版任务的数据：通知人、地点、是否全天、媒体、来源、提前量、颜色与截止时间nDate。
 */
public class DataTaskBean extends DataBaseBean {
    public ArrayList<PeopleItem> peoples = new ArrayList<>();
    public PlaceItem place = new PlaceItem();
    public boolean isAllDayTask = false;
    public ArrayList<MediaItem> medias = new ArrayList<>();
    public ReferItem refer = new ReferItem();
    /**
     * Empty by default; each entry is written as a JSON number.
     */
    public long[] advances = new long[0];
    public String color = "";
    // 截止时间，null表示没有
    public NDate nDate = null;

    /**
     * 截止时间，month从1开始
     */
    public static class NDate {
        public int year;
        public int month;
        public int date;
        public int hour;
        public int minute;
    }

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray peopleArray = new JSONArray();
            for (PeopleItem people : peoples) {
                peopleArray.put(people.getDataJSONObject());
            }
            jsonObject.put("peoples", peopleArray);
            jsonObject.put("place", place.getDataJSONObject());
            // Written as 0/1; the reader also accepts the older boolean form.
            jsonObject.put("isAllDayTask", isAllDayTask ? 1 : 0);
            JSONArray mediaArray = new JSONArray();
            for (MediaItem media : medias) {
                mediaArray.put(media.getDataJSONObject());
            }
            jsonObject.put("medias", mediaArray);
            jsonObject.put("refer", refer.getDataJSONObject());
            JSONArray advanceArray = new JSONArray();
            for (long advance : advances) {
                advanceArray.put(advance);
            }
            jsonObject.put("advances", advanceArray);
            jsonObject.put("color", color);
            // The nDate key is written only when a deadline is set; its absence means none.
            if (nDate != null) {
                JSONObject date = new JSONObject();
                date.put("year", nDate.year);
                date.put("month", nDate.month);
                date.put("date", nDate.date);
                date.put("hour", nDate.hour);
                date.put("minute", nDate.minute);
                jsonObject.put("nDate", date);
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
                JSONArray peopleArray = json.optJSONArray("peoples");
                if (peopleArray != null) {
                    peoples.clear();
                    for (int i = 0; i < peopleArray.length(); i++) {
                        PeopleItem item = new PeopleItem();
                        item.json2DataBean(peopleArray.optString(i));
                        peoples.add(item);
                    }
                }
                // place and refer are parsed in place; a missing key hands them an empty string.
                place.json2DataBean(json.optString("place"));
                // Older data wrote the flag as a boolean, newer as 0/1.
                isAllDayTask = json.optInt("isAllDayTask", json.optBoolean("isAllDayTask") ? 1 : 0) == 1;
                JSONArray mediaArray = json.optJSONArray("medias");
                if (mediaArray != null) {
                    medias.clear();
                    for (int i = 0; i < mediaArray.length(); i++) {
                        MediaItem item = new MediaItem();
                        item.json2DataBean(mediaArray.optString(i));
                        // Media whose action is "D" are dropped on read.
                        if (!TextUtils.equals(item.action, "D")) {
                            medias.add(item);
                        }
                    }
                }
                refer.json2DataBean(json.optString("refer"));
                JSONArray advanceArray = json.optJSONArray("advances");
                if (advanceArray != null) {
                    // The array is sized to the JSON array; optLong gives 0 for an entry that is
                    // not a number.
                    advances = new long[advanceArray.length()];
                    for (int i = 0; i < advances.length; i++) {
                        advances[i] = advanceArray.optLong(i);
                    }
                }
                // optString yields an empty string when color is missing, replacing any earlier
                // value.
                color = json.optString("color");
                JSONObject date = json.optJSONObject("nDate");
                // Without an nDate key the existing nDate is kept, not reset to null, so a reused
                // bean keeps its earlier deadline.
                if (date != null) {
                    nDate = new NDate();
                    nDate.year = date.optInt("year");
                    nDate.month = date.optInt("month");
                    nDate.date = date.optInt("date");
                    nDate.hour = date.optInt("hour");
                    nDate.minute = date.optInt("minute");
                }
            } catch (Exception e) {
                // A failure partway leaves earlier fields updated and later ones unchanged.
                e.printStackTrace();
            }
        }
    }
}
