package cn.ralvitor.ecalendar.bean;

import java.util.ArrayList;

public class ActivityGroup extends BaseBean {
	public String code = "";
	public String message = "";
	public int total = 0;

	public ArrayList<ActivityItem> items = new ArrayList<ActivityItem>();
	public ArrayList<ActivityTag> tags = null;
	public ArrayList<ActivityExtra> extras = null;

	/**
	 * 获取items里最大的txTime
	 * 
	 * @return long
	 */
	public long getMaxTxTime() {
		long result = 0;
		for (ActivityItem temp : items) {
			if (temp.txTime > result) {
				result = temp.txTime;
			}
		}
		return result;
	}

	/**
	 * Returns 0 for an empty list. A result of 0 also means "not yet set", so the next item
	 * replaces it.
	 */
	public long getMinTxTime() {
		long result = 0;
		for (ActivityItem temp : items) {
			if (result == 0) {
				result = temp.txTime;
			} else {
				if (temp.txTime < result) {
					result = temp.txTime;
				}
			}
		}
		return result;
	}

}
