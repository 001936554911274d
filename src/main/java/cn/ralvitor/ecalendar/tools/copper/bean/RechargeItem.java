package cn.ralvitor.ecalendar.tools.copper.bean;

/**
 * firstItem marks index 0 of recharge_items only. freeItem is set when recharge_num is 0 or
 * missing.
 */
public class RechargeItem {

	public String name = "";
	public double price;
	public long itemId;
	public int rechargeNum;
	public String currency = "";
	public String outItemId = "";
	
	public boolean firstItem = false;// 列表中的第一项
	public boolean freeItem = false;// recharge_num为0的项

}
