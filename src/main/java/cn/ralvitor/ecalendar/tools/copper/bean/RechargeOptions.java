package cn.ralvitor.ecalendar.tools.copper.bean;

import java.util.ArrayList;

/**
 * Filled by parseRechargeOptions. Both lists start empty and are appended to, never set to null.
 */
public class RechargeOptions {
	public ArrayList<Integer> payMethods = new ArrayList<>();
	public ArrayList<RechargeItem> rechargeItems = new ArrayList<>();
}
