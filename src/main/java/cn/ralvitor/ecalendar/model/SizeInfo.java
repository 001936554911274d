/*
 * Holds a width and a height, both set by the only constructor.
 */
package cn.ralvitor.ecalendar.model;

public class SizeInfo {

	public int width = -1;
	public int height = 0;
	
	public SizeInfo(int w, int h) {
		this.width = w;
		this.height = h;
	}
}
