package cn.ralvitor.ecalendar.common.customviews;

public class TrustedDomains {
	/**
	 * Public and not final, so the array and its entries are shared and writable by every caller.
	 */
	public static String[] domains = { "app.example", "calendar.example", "cloud.example",
			"portal.example", "shop.example", "sync.example", "mobile.example",
			"sync-net.example" };
}
