/*
 * A single lazily created NetworkUtils subclass instance, created under the class lock.
 */
package cn.ralvitor.ecalendar.manager;

/**
 * 铜币、支付接口用的 HTTP 客户端，请求方式与公共参数同 NetworkUtils。
 */
public class ApiClient extends NetworkUtils {
	private static ApiClient instance = null;

	private ApiClient() {
	}

	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}
}
