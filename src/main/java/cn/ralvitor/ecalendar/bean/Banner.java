package cn.ralvitor.ecalendar.bean;

import org.json.JSONObject;

public class Banner {
	public int id ;
	public String title="";
	public String actionUrl="";
	public String bannerUrl="";
	public String key="";
    public String startTime="";
    public String stopTime="";
    public boolean showAlways = false;
    public int requireUserId = 0;
    public int anchor = 0;

    /**
     * A null json leaves every field unchanged. Missing keys give "", 0 or false. The key
     * spellings ("banner", "requireUserid", "is_anchor") must match the server.
     */
    public void fillFromJson(JSONObject json){
    	if(json != null ){
           try {
				title = json.optString("title");
				id = json.optInt("id");
				actionUrl = json.optString("actionUrl");
				bannerUrl = json.optString("banner");
				key = json.optString("key");
				showAlways = json.optBoolean("isShowAlways");
				startTime = json.optString("startTime", "");
				stopTime = json.optString("stopTime", "");
				requireUserId = json.optInt("requireUserid", 0);
				anchor = json.optInt("is_anchor", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
}
