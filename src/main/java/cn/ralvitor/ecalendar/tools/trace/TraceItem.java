/*
 * Holds one row of the TraceList table as public fields; the strings start empty rather than null
 * and the numbers start at zero.
 */
package cn.ralvitor.ecalendar.tools.trace;

/**
 * 一条跟踪配置，存在 TraceList 表里：跟踪的地址（host、path）、适用的用户与设备、
 * 两个平台的应用 id 与版本范围，以及生效的起止时间。
 */
public class TraceItem {
	public int traceId;
	public String host = "";
	public String path = "";
	public String uid = "";
	public String devId = "";
	public String aAppId = "";
	public String iAppId = "";
	public int aVersionUp;
	public int aVersionLow;
	public int iVersionUp;
	public int iVersionLow;
	public long startTime;
	public long endTime;
}
