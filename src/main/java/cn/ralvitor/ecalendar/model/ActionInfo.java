/*
 * Holds an enabled flag, false by default, and a target AlmanacDay.
 */
package cn.ralvitor.ecalendar.model;

import cn.ralvitor.ecalendar.bean.AlmanacDay;

public class ActionInfo {

	public boolean enabled = false;
	public AlmanacDay target;
	
	public ActionInfo() {
		
	}
}
