/*
 * A separate lazily created singleton of NetworkUtils, sharing all its request methods and common
 * parameters.
 */
package cn.ralvitor.ecalendar.manager;

/**
 * 皮肤下载记录、分享统计用的 HTTP 客户端，请求方式与公共参数同 NetworkUtils。
 */
public class NetManager extends NetworkUtils {
	private static NetManager instance = null;

	private NetManager() {
	}

	public static synchronized NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}
}
