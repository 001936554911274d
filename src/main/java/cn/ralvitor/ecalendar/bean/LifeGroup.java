package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;

import java.util.ArrayList;

public class LifeGroup {
	public String groupName = "";
	public int groupId = 0;
	public boolean expanded = false;
	/**
	 * Starts as an empty list, so adding needs no null check.
	 */
	public ArrayList<LifeCard> items = new ArrayList<LifeCard>();

}
