/*
 * Converts a to-do's done flag, star flag and sub-item list to one JSON text and back, so the
 * whole to-do can be stored as a single string. getDataStr writes the object that json2DataBean
 * reads: the keys isDone and star, and list as an array of {text, done} objects.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办的数据：是否完成、是否星标，以及子待办列表。
 * The undone-task query matches the text "isDone":0 in the stored data, which is the form
 * JSONObject.toString writes.
 */
public class DataTodoBean extends DataBaseBean {
    public int isDone = 0;//是否完成
    public int star = 0;//星标
    public ArrayList<DataSubToDoBean> list = new ArrayList<>();//子待办

    /**
     * 子待办：文字与是否完成
     */
    public static class DataSubToDoBean {
        public String text = "";
        public int done = 0;
    }

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isDone", isDone);
            jsonObject.put("star", star);
            JSONArray jsonArray = new JSONArray();
            // A null list is still written as "list":[], so a reader always finds the array.
            if (list != null) {
                for (DataSubToDoBean item : list) {
                    JSONObject sub = new JSONObject();
                    sub.put("text", item.text);
                    sub.put("done", item.done);
                    jsonArray.put(sub);
                }
            }
            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the keys written before it are still returned, so the text can lack
        // later keys.
        return jsonObject.toString();
    }

    @Override
    public void json2DataBean(String dataStr) {
        // Null or empty text changes nothing, and text that fails to parse at the next line also
        // leaves every field as it was.
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                // Missing keys read as 0, so {"star":1} gives isDone 0 and star 1.
                this.isDone = json.optInt("isDone");
                this.star = json.optInt("star");
                JSONArray jsonArray = json.optJSONArray("list");
                // The list is cleared only when the array is present.
                if (jsonArray != null) {
                    this.list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject sub = jsonArray.optJSONObject(i);
                        // Entries that are not objects are skipped, so the list can end up shorter
                        // than the array.
                        if (sub != null) {
                            DataSubToDoBean item = new DataSubToDoBean();
                            item.text = sub.optString("text");
                            item.done = sub.optInt("done");
                            list.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
