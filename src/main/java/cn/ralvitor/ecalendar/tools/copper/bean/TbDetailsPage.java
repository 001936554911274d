package cn.ralvitor.ecalendar.tools.copper.bean;

import java.util.ArrayList;

/**
 * status is 1000 for a normal page. It is 1020 for the empty result, which has page 1, total 1 and
 * no records.
 */
public class TbDetailsPage {
	public int status;
	public int total;
	public int page;
	public ArrayList<TbRecord> records = new ArrayList<>();
}
