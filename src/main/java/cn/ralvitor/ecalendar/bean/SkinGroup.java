package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar.settings.skin.SkinItem;

import java.util.ArrayList;

/**
 * Holder for a style's skins. styleId and styleType are stored as given, with no checks.
 */
public class SkinGroup {
	private String label = "";
	private int styleId;
	private int styleType;
	public ArrayList<SkinItem> skins = new ArrayList<SkinItem>();

	public int getStyleId() {
		return styleId;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public int getStyleType() {
		return styleType;
	}

	public void setStyleType(int mStyleType) {
		this.styleType = mStyleType;
	}

}
