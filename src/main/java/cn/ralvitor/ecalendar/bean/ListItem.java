package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar2.R;

public class ListItem {
	public String title = "";
	public int sortOrder = 0;
	public String subtitle = "";
	public int iconRes = R.drawable.icon; // 图标资源id
	public int itemType = -1;
	public int level = -1;
	public boolean isSelected = false;
	public boolean isPinned = false; // 是否固顶

	/**
	 * Only itemType 6 sets isPinned; every other type leaves it false.
	 */
	public ListItem(String title, String subtitle, int iconRes, int itemType, int level, boolean isSelected) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.iconRes = iconRes;
		this.itemType = itemType;
		if(itemType ==6){
			isPinned = true;
		}
		this.level = level;
		this.isSelected = isSelected;
	}
}
