package cn.ralvitor.ecalendar.bean;

/**
 * Plain holder pairing a label with its count; the label defaults to an empty string.
 */
public class LabelCount {
	public String label = "";
	public int count = 0;
}
