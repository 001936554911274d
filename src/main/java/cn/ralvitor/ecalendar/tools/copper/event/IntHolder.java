package cn.ralvitor.ecalendar.tools.copper.event;

/**
 * Mutable box for one int, starting at the constructor value.
 */
public class IntHolder {
	public int value = 0;

	public IntHolder(int v) {
		value = v;
	}
}
