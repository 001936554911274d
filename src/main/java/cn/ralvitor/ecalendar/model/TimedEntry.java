/*
 * Holds a long time and an index that starts at -1.
 */
package cn.ralvitor.ecalendar.model;

public class TimedEntry {
	
	public long time;
	public int index = -1;
	
	public TimedEntry() {
		
	}
}
