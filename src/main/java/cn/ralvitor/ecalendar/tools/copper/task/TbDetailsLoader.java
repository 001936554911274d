package cn.ralvitor.ecalendar.tools.copper.task;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.ApiClient;
import cn.ralvitor.ecalendar.tools.copper.TBDetailsActivity;
import cn.ralvitor.ecalendar.tools.copper.bean.TbDetailsPage;

import java.util.Hashtable;

/**
 * May call the callback twice: first with the cached page, then with the network result.
 */
class TbDetailsLoader implements Runnable {
	private final CopperService service;
	private final boolean refresh;
	private final CopperService.TbDetailsCallback callback;
	private final int page;

	TbDetailsLoader(CopperService serv, boolean ref, CopperService.TbDetailsCallback cb, int pg) {
		service = serv;
		refresh = ref;
		callback = cb;
		page = pg;
	}

	@Override
	public void run() {
		// The cache is read only when refresh is set. An unparsable cache still reports success
		// with a null page, which TbDetailsDataListener drops.
		if (refresh) {
			// 返回缓存
			String xml = service.getValue(TBDetailsActivity.BEAN_KEY, "");
			if (!TextUtils.isEmpty(xml)) {
				// 缓存数据
				if (callback != null) {
					callback.onTbDetails(true, true, service.parseTbDetails(xml));
				}
			}
		}

		// 返回网络数据
		Hashtable<String, String> ht = new Hashtable<>();
		ht.put("page", "" + page);
		// Pages hold 20 records.
		ht.put("page_size", "20");
		// The signed path and the request URL both end in the same sync account id.
		service.addSignedParams(ht, "GET", "/migou/api/tb/details/" + service.syncManager.getSynAccount());
		String data = ApiClient.getInstance().doGet(ApiUrls.tbDetailsUrl + "/" + service.syncManager.getSynAccount(), ht);

		if (!TextUtils.isEmpty(data)) {
			TbDetailsPage dp = service.parseTbDetails(data);
			if (dp != null) {
				if (callback != null) {
					// The callback runs before the cache write, so saving does not delay the
					// result.
					callback.onTbDetails(true, false, dp);
				}
				// 只缓存第一页
				if (page == 1) {
					service.saveValue(TBDetailsActivity.BEAN_KEY, data);
				}
			} else {
				if (callback != null) {
					callback.onTbDetails(false, false, null);
				}
			}
		} else {
			if (callback != null) {
				callback.onTbDetails(false, false, null);
			}
		}
	}
}
