/*
 * Holds an id, a type and a title, plus two static source tag strings.
 */
package cn.ralvitor.ecalendar.model;

public class SourceInfo {
	public int id = -1;
	public int type = -1;
	public String title = "";

	public static String sourceMainData = "From_MainData";
	public static String sourceMore = "From_More";

	public SourceInfo() {

	}
}
