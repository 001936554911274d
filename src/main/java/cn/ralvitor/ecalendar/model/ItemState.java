/*
 * Pairs an int code with an enabled flag, which is false unless the constructor is given one.
 */
package cn.ralvitor.ecalendar.model;

public class ItemState {

	public int code = -1;
	public boolean enabled = false;
	
	public ItemState(int code) {
		this.code = code;
	}
	
	public ItemState(int code, boolean enabled) {
		this.code = code;
		this.enabled = enabled;
	}
}
