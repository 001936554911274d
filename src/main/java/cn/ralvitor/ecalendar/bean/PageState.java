package cn.ralvitor.ecalendar.bean;

public class PageState {
	public AdDexBean data;
	public long timestamp;
	public int index;
	public int count;
	public int selected;

	public PageState() {
		data = new AdDexBean();
		// -1 marks no selection until a caller sets one.
		selected = -1;
	}
}
