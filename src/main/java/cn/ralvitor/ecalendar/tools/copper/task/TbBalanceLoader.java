package cn.ralvitor.ecalendar.tools.copper.task;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.ApiClient;

import java.util.Hashtable;

import org.json.JSONObject;

class TbBalanceLoader implements Runnable {
	private final CopperService service;
	private final CopperService.BalanceCallback callback;

	TbBalanceLoader(CopperService serv, CopperService.BalanceCallback cb) {
		service = serv;
		callback = cb;
	}

	@Override
	public void run() {
		// Tracks whether a network balance was delivered. If it was not, the finally reports
		// failure, even after a cached success.
		boolean cbNotified = false;
		try {
			String balance = service.getValue("tb_balance", "");
			if (!TextUtils.isEmpty(balance)) {
				if (callback != null) {
					// A cached value that is not an integer throws here. That skips the network
					// request and ends in the failure callback.
					callback.onBalance(true, true, Integer.parseInt(balance));
				}
			}

			Hashtable<String, String> ht = new Hashtable<>();
			service.addSignedParams(ht, "GET", "/migou/api/tb/" + service.syncManager.getSynAccount());
			String data = ApiClient.getInstance().doGet(ApiUrls.tbUrl + "/" + service.syncManager.getSynAccount(), ht);
			//json
			JSONObject json = new JSONObject(data);
			JSONObject jdata = json.optJSONObject("data");
			if (json.optInt("status") == 1000 && jdata != null) {
				// The new balance is saved and counted as delivered only when a callback exists.
				if (callback != null) {
					callback.onBalance(true, false, jdata.optInt("tb_balance"));
					service.saveValue("tb_balance", "" + jdata.optInt("tb_balance"));
					cbNotified = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (!cbNotified && callback != null) {
				callback.onBalance(false, false, 0);
			}
		}
	}
}
