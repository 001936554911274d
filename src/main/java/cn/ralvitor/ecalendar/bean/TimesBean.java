/*
 * Calendar event preset to line type 5, cycle 6 and isNormal 1, holding an integer list parsed
 * from a comma-separated times value.
 */
package cn.ralvitor.ecalendar.bean;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class TimesBean extends CalendarEvent {

	public TimesBean() {
		this.lineType = 5;
		this.cycle = 6;
		this.isNormal = 1;

	}

	public LinkedList<Integer> times = new LinkedList<Integer>();

	/**
	 * A malformed string leaves the list unchanged, and a missing times key clears it. Entries
	 * that fail parseInt are skipped, so "1, 2,x,3" yields [1, 3].
	 */
	public void parseTimes(String tJson) {
		try {
			JSONObject jsonObject = new JSONObject(tJson);
			times.clear();
			String[] strs = jsonObject.getString("times").split(",");
			for (String str : strs) {
				try {
					times.add(Integer.parseInt(str));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
