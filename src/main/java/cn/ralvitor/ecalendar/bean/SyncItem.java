/*
 * Data holder for one downloaded sync entry, with empty strings and a zero tx by default.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 同步下来的一条记录：本地id（本机上传的记录才有）、服务器id、tx、动作（A新增、D删除，其余为修改）、
 * 类型（NOTE、FESTIVAL、EVENT、TODO、ALERT、REC）、所在分组的服务器id与记录数据。
 */
public class SyncItem {
	public String localId = "";
	public String sid = "";
	public long tx = 0;
	public String action = "";
	public String type = "";
	public String groupSid = "";
	public String data = "";
}
