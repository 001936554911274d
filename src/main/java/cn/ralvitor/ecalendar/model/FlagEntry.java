/*
 * Holds an int id and a checked flag that is false by default.
 */
package cn.ralvitor.ecalendar.model;

public class FlagEntry {

	public int id;
	public boolean checked = false;
	
	public FlagEntry() {
		
	}
}
