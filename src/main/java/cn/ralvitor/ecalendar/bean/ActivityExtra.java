/*
 * Plain holder for one synced note group, every field defaulting to empty or zero.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 记事本分组（同步下来的一个分类）：服务器id、本地id、名称、图片与修改时间。
 */
public class ActivityExtra {
	// 服务器上的分组id
	public String sid = "";
	// 本地分组id，服务器没有记录时为空
	public String localId = "";
	public String labelName = "";
	public String image = "";
	public long time = 0;
}
