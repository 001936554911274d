/*
 * A mutable date value: the constructor sets a type and optional text, while setDate and setFlags
 * fill in year, month, day and flags.
 */
package cn.ralvitor.ecalendar.model;

public class DateSpec {

	public int year;
	public int month;
	public int day;
	public int type = 0;
	public String text = "";
	public int flags = 0;
	
	public DateSpec(int t) {
		this.type = t;
	}
	
	public DateSpec(int t, String text) {
		this.type = t;
		this.text = text;
	}
	
	public void setDate(int y, int m, int d) {
		this.year = y;
		this.month = m;
		this.day = d;
	}
	
	public void setFlags(int f) {
		this.flags = f;
	}
	
}
