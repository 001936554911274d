package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.bean.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of game-center ads for the view's listKey on a background thread, queues them in
 * pendingItems and then signals the view's handler.
 */
class AdLoadThread extends Thread {
    private final GameCenterFeaturedView activity;
    private final int page;

    AdLoadThread(GameCenterFeaturedView activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override

    public void run() {

        // Set before the request, so it reads true even when this page fails or comes back empty.
        activity.hasMore = true;

        try {

            // The page number is sent as a decimal string, e.g. 3 becomes "3".
            String json = activity.peacockManager.getGameCenterDataByPage(activity.listKey, "" + page);

            JSONObject jsonObject = new JSONObject(json);



            if (jsonObject != null) {

                if (jsonObject.has("data")) {

                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    if (dataObject.has("layout")) {

                        JSONArray layoutArray = dataObject.getJSONArray("layout");

                        int len = layoutArray.length();

                        for (int i = 0; i < len; i++) {

                            JSONObject layoutObj = layoutArray.getJSONObject(i);

                            // Only the layout block whose key equals listKey is read; every other
                            // block is skipped.
                            if (layoutObj.has("key") && layoutObj.getString("key").equals(activity.listKey)) {

                                if (layoutObj.has("ads")) {

                                    JSONArray itemArray = layoutObj.getJSONArray("ads");

                                    int itemLen = itemArray.length();

                                    for (int j = 0; j < itemLen; j++) {

                                        AppInfo item = new AppInfo();

                                        item.fromJsonObject(activity.activity, itemArray.getJSONObject(j));

                                        activity.pendingItems.add(item);

                                    }

                                }

                                // total_page goes into totalPage and page into currentPage; when a
                                // field is absent, the old value stays.
                                if (layoutObj.has("total_page")) {

                                    activity.totalPage = layoutObj.getInt("total_page");

                                }
                                if (layoutObj.has("page")) {

                                    activity.currentPage = layoutObj.getInt("page");

                                }

                            }

                        }

                    }

                }

                // Sent whenever the response parses, even if no layout matched. A parse error
                // lands in the catch and sends nothing.
                activity.handler.sendEmptyMessage(1);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
}
