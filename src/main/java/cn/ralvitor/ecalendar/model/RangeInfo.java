/*
 * Holds start and end ints, which the constructor leaves at zero.
 */
package cn.ralvitor.ecalendar.model;

public class RangeInfo {

	public int start;
	public int end;
	
	public RangeInfo() {
		
	}
}
