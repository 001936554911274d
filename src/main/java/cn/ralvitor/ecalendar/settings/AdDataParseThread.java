package cn.ralvitor.ecalendar.settings;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.bean.AppInfo;

class AdDataParseThread extends Thread {
    final GameCenterFeaturedView owner;
    final JSONObject data;
    AdDataParseThread(GameCenterFeaturedView owner,JSONObject data){
        this.owner=owner;
        this.data=data;
    }
    @Override
    public void run() {
        // hasMore is set to true before any parsing, whatever the response holds.
        owner.hasMore = true;
        try {
            // A null response sends no message at all. A response without "data" still sends
            // message 0, with the pending lists left as they were.
            if (data != null) {
                if (data.has("data")) {
                    owner.pendingBannerItems.clear();
                    owner.pendingItems.clear();
                    // Both fields reset to 0, so a missing total_page or page key leaves 0.
                    owner.totalPage = 0;
                    owner.currentPage = 0;
                    JSONObject dataObject = data.getJSONObject("data");
                    if (dataObject.has("layout")) {
                        JSONArray layoutArray = dataObject.getJSONArray("layout");
                        int count = layoutArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject sub = layoutArray.getJSONObject(i);
                            // Layout entries without a "key" are skipped. Entries whose key
                            // matches neither bannerKey nor listKey are ignored.
                            if (sub.has("key")) {
                                String key = sub.getString("key");
                                if (key.equals(owner.bannerKey)) {
                                    if (sub.has("ads")) {
                                        JSONArray list = sub.getJSONArray("ads");
                                        int lCount = list.length();
                                        for (int m = 0; m < lCount; m++) {
                                            AppInfo info = new AppInfo();
                                            info.fromJsonObject(owner.activity, list.getJSONObject(m));
                                            owner.pendingBannerItems.add(info);
                                        }
                                    }
                                } else if (key.equals(owner.listKey)) {
                                    if (sub.has("ads")) {
                                        JSONArray list = sub.getJSONArray("ads");
                                        int lCount = list.length();
                                        for (int m = 0; m < lCount; m++) {
                                            AppInfo info = new AppInfo();
                                            info.fromJsonObject(owner.activity, list.getJSONObject(m));
                                            owner.pendingItems.add(info);
                                        }
                                    }
                                    // total_page is stored in totalPage, and page in currentPage.
                                    if (sub.has("total_page")) {
                                        owner.totalPage = sub.getInt("total_page");
                                    }
                                    if (sub.has("page")) {
                                        owner.currentPage = sub.getInt("page");
                                    }
                                }
                            }
                        }
                    }
                }
                owner.handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
