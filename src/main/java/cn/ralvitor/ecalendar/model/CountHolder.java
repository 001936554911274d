/*
 * A mutable holder for one int count, set by the constructor.
 */
package cn.ralvitor.ecalendar.model;

public class CountHolder {

	public int count = 0;
	
	public CountHolder(int c) {
		count = c;
	}
}
