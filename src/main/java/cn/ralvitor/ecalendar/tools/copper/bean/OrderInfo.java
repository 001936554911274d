package cn.ralvitor.ecalendar.tools.copper.bean;

/**
 * The order the payment server created for a recharge ("order" in its reply).
 */
public class OrderInfo {
	public long id;
	public String application = "";
	public long uid;
	public int status;
	public String province = "";
	public String city = "";
	public String district = "";
	public String address = "";
	public String memo = "";
	public int orderType;
	public double totalAmount;
	public double payAmount;
	public int payMethod;
	public String receiverName = "";
	public String receiverPhone = "";
	public long addedTime;
	public long modifiedTime;
}
