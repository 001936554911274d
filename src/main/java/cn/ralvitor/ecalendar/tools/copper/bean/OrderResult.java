package cn.ralvitor.ecalendar.tools.copper.bean;

/**
 * Both fields start non-null, but parseOrder replaces either with null when its JSON object is
 * missing.
 */
public class OrderResult {
	public OrderInfo order = new OrderInfo();
	public PaymentInfo payment = new PaymentInfo();
}
