package cn.ralvitor.ecalendar.bean;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleEvent extends CalendarEvent{
	public String name = "";
	public String icon = "";
	public String phone = "";
	public Bitmap avatarBitmap = null;
	public String email = "";
	public String remark = "";
	public PeopleEvent(){
		// lineType 2 is the branch in which DayInfo.addEvent computes cycle offsets.
		lineType = 2;
	}
	/**
	 * Returns null only for null or empty input. Otherwise it returns this, even when parsing
	 * failed.
	 */
	public PeopleEvent parsePeople(String strEvent){
		if(strEvent == null || strEvent.equals("")){
			return null;
		}
		try {
			JSONObject jsonEvent = new JSONObject(strEvent);
			fillFromJson(jsonEvent.getString("peoples"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	/**
	 * getString throws on a missing key, so a missing name leaves icon and phone unchanged.
	 */
	public void fillFromJson(String jsonPeople){
		if(jsonPeople == null || jsonPeople.equals(""))
			return;
		JSONObject json = null;
		try {
			json = new JSONObject(jsonPeople);
			name = json.getString("name");
			icon = json.getString("icon");
			phone = json.getString("phone");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
