package cn.ralvitor.ecalendar.bean;

public class CheckState {
	public String checkKey = "check";
	/**
	 * checkValue has no initializer and stays null until assigned.
	 */
	public String checkValue;
}
