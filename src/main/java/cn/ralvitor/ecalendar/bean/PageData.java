/*
 * Data holder for one browsed tool. The id defaults to -1 and the strings to empty, and there is
 * no logic.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 工具浏览记录中的一个工具：id、图标、标题、描述、跳转地址及统计用的名称与key。
 */
public class PageData {
	public int id = -1;
	public String iconUrl = "";
	public String title = "";
	public String desc = "";
	public String actionUrl = "";
	public String name = "";
	public String statsKey = "";
	// 工具类型，"inner"为内置工具
	public String type = "";
	public String innerKey = "";
	public String extraInfo = "";
	public String extraData = "";
	public int status = 0;
	public int sortIndex = 0;
	public String adContent = "";
}
