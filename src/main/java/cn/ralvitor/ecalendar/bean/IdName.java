package cn.ralvitor.ecalendar.bean;

import org.json.JSONObject;

public class IdName {

	public int itemId = -1;
	public String itemName="";
	
	/**
	 * obj must be non-null. A missing "id" gives 0, which overwrites the -1 default.
	 */
	public void parseJson(JSONObject obj){
		itemId = obj.optInt("id");
		itemName = obj.optString("name");
	}
}
