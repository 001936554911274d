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

	AdsDataParser(GameAdsSection owner, JSONObject data) {
		super();
		this.owner = owner;
		this.data = data;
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
					JSONObject dataObject = data.getJSONObject("data");
					if (dataObject.has("layout")) {
						JSONArray layoutArray = dataObject.getJSONArray("layout");
						int layoutCount = layoutArray.length();
						for (int j = 0; j < layoutCount; j++) {
							JSONObject layoutItem = layoutArray.getJSONObject(j);
							if (layoutItem.has("key")) {
								String key = layoutItem.getString("key");
								// key is tested before moreKey, so if both are equal the entry
								// fills ads only.
								if (key.equals(owner.key)) {
									if (layoutItem.has("ads")) {
										JSONArray adArray = layoutItem
												.getJSONArray("ads");
										int adCount = adArray.length();
										for (int l = 0; l < adCount; l++) {
											AppInfo appinfo = new AppInfo();
											appinfo.fromJsonObject(owner.activity,
													adArray.getJSONObject(l));
											owner.ads.add(appinfo);
										}
									}
								} else if (key.equals(owner.moreKey)) {
									if (layoutItem.has("ads")) {
										JSONArray adArray = layoutItem
												.getJSONArray("ads");
										int adCount = adArray.length();
										for (int l = 0; l < adCount; l++) {
											AppInfo appinfo = new AppInfo();
											appinfo.fromJsonObject(owner.activity,
													adArray.getJSONObject(l));
											owner.moreAds.add(appinfo);
										}
									}
									// total_page and page stay 0 when absent.
									if (layoutItem.has("total_page")) {
										owner.totalPage = layoutItem.getInt("total_page");
									}
									if (layoutItem.has("page")) {
										owner.page = layoutItem.getInt("page");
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
