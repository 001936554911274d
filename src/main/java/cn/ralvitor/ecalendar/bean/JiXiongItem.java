/*
 * Data holder for one hour's fortune, all fields empty or zero by default.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 一个时辰的吉凶：时辰名、干支、吉凶（1为吉）、冲煞、宜忌与其他信息。
 */
public class JiXiongItem {
	public String shiChen = "";
	public String ganZhi = "";
	public int jiXiong = 0;
	public String chongSha = "";
	public String info = "";
	public String yi = "";
	public String ji = "";
}
