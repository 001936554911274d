/*
 * Parses a guide card reply into the bean it holds, and splits a card's target into two numbers.
 * convert2DataBean writes into the existing guideDataBean.pic_content object rather than making a
 * new one, so anything holding that object sees the new values. confirmLineTypeAndSubcatid is a
 * separate static step for reading target.
 */
package cn.ralvitor.ecalendar.refactoring.gson.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录引导卡片的数据：一张图片卡片（pic_content），点开后可把其中预置的记录（preload_data）导入到
 * target所指的记录类型中。
 */
public class RecordGuideNetBean {
    public DataBean guideDataBean = new DataBean();

    public static class DataBean {
        public PicContent pic_content = new PicContent();
    }

    public static class PicContent {
        /**
         * -1 means no id; it stays -1 when the reply has no item_id.
         */
        public int item_id = -1;
        public String type = "";
        public String title = "";
        public String sub_title = "";
        public String pic_url = "";
        // 导入的记录类型，"lineType_subCatId"，如"2_1003"
        public String target = "";
        public ArrayList<PreloadData> preload_data = new ArrayList<PreloadData>();
    }

    /** 一条预置记录；时间为毫秒数的文本。 */
    public static class PreloadData {
        public String title = "";
        public String button_title = "";
        public String content = "";
        public String pic_url = "";
        public String start_time = "";
        public String end_time = "";
        public String is_normal = "";
        public String cycle_type = "";
        public String cycle_week = "";
        public String advance = "";
        public String place = "";
    }

    /**
     * Reads the card data, either the data object itself or a reply wrapping it in "data".
     */
    public void convert2DataBean(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Both {"data":{"pic_content":{...}}} and {"pic_content":{...}} reach the same card
            // object; a data value that is not an object is ignored and the outer object is used.
            if (json.optJSONObject("data") != null) {
                json = json.optJSONObject("data");
            }
            JSONObject pic = json.optJSONObject("pic_content");
            // Without a card object nothing is changed, so the previous card's values stay.
            if (pic == null) {
                return;
            }
            PicContent content = guideDataBean.pic_content;
            content.item_id = pic.optInt("item_id", -1);
            content.type = pic.optString("type");
            content.title = pic.optString("title");
            content.sub_title = pic.optString("sub_title");
            content.pic_url = pic.optString("pic_url");
            content.target = pic.optString("target");
            // Cleared before refilling so repeated parses do not stack entries; a missing array
            // leaves the list empty.
            content.preload_data.clear();
            JSONArray array = pic.optJSONArray("preload_data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Non-object entries are skipped rather than added as blanks.
                    if (item == null) {
                        continue;
                    }
                    PreloadData data = new PreloadData();
                    data.title = item.optString("title");
                    data.button_title = item.optString("button_title");
                    data.content = item.optString("content");
                    data.pic_url = item.optString("pic_url");
                    data.start_time = item.optString("start_time");
                    data.end_time = item.optString("end_time");
                    data.is_normal = item.optString("is_normal");
                    data.cycle_type = item.optString("cycle_type");
                    data.cycle_week = item.optString("cycle_week");
                    data.advance = item.optString("advance");
                    data.place = item.optString("place");
                    content.preload_data.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a target "lineType_subCatId" (any non-digit separates them) into {lineType, subCatId}.
     * A missing or unreadable part is 0, so an empty target gives {0, 0} and opens the record
     * editor.
     */
    public static int[] confirmLineTypeAndSubcatid(String target) {
        int[] result = new int[]{0, 0};
        if (TextUtils.isEmpty(target)) {
            return result;
        }
        // Splitting on runs of non-digits turns "2_1003" into ["2","1003"] and so {2, 1003}; "_5"
        // splits into ["","5"], the empty part is skipped, and the result is {5, 0}.
        String[] parts = target.trim().split("\\D+");
        int index = 0;
        for (String part : parts) {
            // Only the first two non-empty parts count, so "1_2_3" gives {1, 2}; a part too long
            // for an int fails to parse and stays 0, but still takes its slot.
            if (part.length() > 0 && index < 2) {
                try {
                    result[index] = Integer.parseInt(part);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                index++;
            }
        }
        return result;
    }
}
