package cn.ralvitor.ecalendar.settings;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.bean.AppInfo;

/**
 * Worker thread that fills owner.ads from the layout entry matching key, and fills owner.moreAds
 * and the paging values from the entry matching moreKey.
 */
class AdsDataParser extends Thread {

	final JSONObject data;
	final GameAdsSection owner;

	AdsDataParser(GameAdsSection gamesection, JSONObject jsonobject) {
		super();
		owner = gamesection;
		data = jsonobject;
	}

	public void run() {
		owner.loadStarted = true;
		try {
			if (data != null) {
				if (data.has("data")) {
					// Lists and paging are reset only when "data" is present. Without it the
					// previous contents stay, but the handler is still notified.
					owner.ads.clear();
					owner.moreAds.clear();
					owner.totalPage = 0;
					owner.page = 0;
					JSONObject jsonobject = data.getJSONObject("data");
					if (jsonobject.has("layout")) {
						JSONArray jsonarray = jsonobject.getJSONArray("layout");
						int i = jsonarray.length();
						for (int j = 0; j < i; j++) {
							JSONObject jsonobject1 = jsonarray.getJSONObject(j);
							if (jsonobject1.has("key")) {
								String s = jsonobject1.getString("key");
								// key is tested before moreKey, so if both are equal the entry
								// fills ads only.
								if (s.equals(owner.key)) {
									if (jsonobject1.has("ads")) {
										JSONArray jsonarray1 = jsonobject1
												.getJSONArray("ads");
										int k = jsonarray1.length();
										for (int l = 0; l < k; l++) {
											AppInfo appinfo = new AppInfo();
											appinfo.fromJsonObject(owner.activity,
													jsonarray1.getJSONObject(l));
											owner.ads.add(appinfo);
										}
									}
								} else if (s.equals(owner.moreKey)) {
									if (jsonobject1.has("ads")) {
										JSONArray jsonarray1 = jsonobject1
												.getJSONArray("ads");
										int i2 = jsonarray1.length();
										for (int j2 = 0; j2 < i2; j2++) {
											AppInfo appinfo1 = new AppInfo();
											appinfo1.fromJsonObject(owner.activity,
													jsonarray1.getJSONObject(j2));
											owner.moreAds.add(appinfo1);
										}
									}
									// total_page and page stay 0 when absent.
									if (jsonobject1.has("total_page")) {
										owner.totalPage = jsonobject1.getInt("total_page");
									}
									if (jsonobject1.has("page")) {
										owner.page = jsonobject1.getInt("page");
									}
								}
							}
						}

					}
				}
				// Message 0 is sent whenever data is non-null. It is not sent for null data or
				// after an exception.
				owner.handler.sendEmptyMessage(0);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
