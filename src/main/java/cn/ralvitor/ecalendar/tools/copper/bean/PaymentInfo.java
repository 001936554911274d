package cn.ralvitor.ecalendar.tools.copper.bean;

/**
 * What the WeChat pay request needs for an order ("payment_info" in the server's reply).
 */
public class PaymentInfo {
	public String appId = "";
	public String partnerId = "";
	public String prepayId = "";
	public String nonceStr = "";
	public String timestamp = "";
	public String wxPackage = "";
	public String sign = "";
}
