package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Label {

    public int id = -1;
    public String sid = "";
    public int flag = 5;
    public int isSync = 0;
    public String labelName = "";
    public String image = "";
    public int rssCount = 0;
    public int authorCount = 0;
    public int noteCount = 0;
    public int picId = -1;
    public int isShow = 1;
    public int isNotice = 1;
    public int type;
    public String data = "";
    public boolean checked = false;
    public long time;
    public JSONArray peoples;
    
	/**
	 * Only rssCount and authorCount are stored. parseStats reads them back from data.
	 */
	public String statsToJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("rssCount", rssCount);
			json.put("authorCount", authorCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	public void parseStats(String strStats){
		if(strStats != null ){
			try{
				JSONObject json = new JSONObject(strStats);
				// Missing keys give 0. A non-int value throws and ends parsing, so authorCount may
				// keep its earlier value.
				rssCount = json.has("rssCount")?json.getInt("rssCount"):0;
				authorCount = json.has("authorCount")?json.getInt("authorCount"):0;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

    /**
     * rssCount and authorCount travel inside data rather than as top-level keys. The is_show and
     * is_notice names must stay in step with fromJson.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("sid", sid);
            json.put("flag", flag);
            json.put("isSync", isSync);
            json.put("labelName", labelName);
            json.put("image", image);
            json.put("noteCount", noteCount);
            json.put("picId", picId);
            json.put("time", time);
            json.put("type", type);
            json.put("is_show", isShow);
            json.put("is_notice", isNotice);
            // Overwrites data with the stats JSON, so any other content in data is lost.
            data = statsToJson();
            json.put("data", data);
            if (null != peoples) {
                json.put("peoples", peoples);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * An empty string leaves every field unchanged. A missing picId becomes 0 here, while the
     * field starts at -1. A type mismatch throws and leaves later fields as they were.
     */
    public void fromJson(String strJson) {

        if (!TextUtils.isEmpty(strJson)) {
            try {
                JSONObject json = new JSONObject(strJson);
                id = json.has("id") ? json.getInt("id") : -1;
                sid = json.has("sid") ? json.getString("sid") : "";
                flag = json.has("flag") ? json.getInt("flag") : 5;
                isSync = json.has("isSync") ? json.getInt("isSync") : 0;
                labelName = json.has("labelName") ? json.getString("labelName") : "";
                image = json.has("image") ? json.getString("image") : "";
                noteCount = json.has("noteCount") ? json.getInt("noteCount") : 0;
                picId = json.has("picId") ? json.getInt("picId") : 0;
                time = json.has("time") ? json.getLong("time") : 0;
                type = json.has("type") ? json.getInt("type") : 0;
                peoples = json.has("peoples") ? json.getJSONArray("peoples") : null;
                isShow = json.has("is_show") ? json.getInt("is_show") : 1;
                isNotice = json.has("is_notice") ? json.getInt("is_notice") : 1;
                data = json.has("data") ? json.getString("data") : "";
                // Restores rssCount and authorCount from data, mirroring toJson.
                parseStats(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares only labelName, case-sensitively; a null label throws NullPointerException.
     */
    public static boolean isSameLabel(Label label1, Label label2) {

        if (label1.labelName.equals(label2.labelName)) {
            return true;
        }
        return false;
    }

}
