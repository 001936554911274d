package cn.ralvitor.ecalendar;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.LifeItemData;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar.tools.life.bean.TopicBundle;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches details for every topic item, attaches them to the matching sections, then sends message
 * 7.
 */
class TopicsFetchThread extends Thread {
    final LifeDayListView owner;

    TopicsFetchThread(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void run() {
        try {
            Hashtable params = new Hashtable();
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("app_key", "YOUR_APP_KEY");
            params.put("locale", "zh_CN");
            params.put("auth_token", AppUtils.getAuthToken());
            params.put("uid", owner.syncManager.getUid());
            params.put("local_svc_version", owner.cityKey);
            JSONObject idsJson = new JSONObject();
            JSONArray ids = new JSONArray();

            // Ids are taken from the first card of each topic item, in list order. The response is
            // matched back to the items by that same index.
            for (int i = 0; i < owner.topicItems.size(); i++) {
                ids.put("" + ((LifeSection) ((LifeItemData) owner.topicItems.get(i)).tag).cards.get(0).topicId);
            }

            idsJson.put("topics", ids);
            params.put("ids_json", idsJson.toString());
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            // The signature covers every parameter put so far, so it has to be added last.
            // Anything put after it would not be signed.
            params.put("app_sign", AppUtils.buildSign(params));
            String response = NetworkUtils.getInstance().postRequest(ApiUrls.postPtDetailUrl, params);
            if (TextUtils.isEmpty(response)) {
                return;
            } else {
                JSONObject jsObj = new JSONObject(response);
                // Only status 1000 counts as success. Any other status, an empty body, or missing
                // topics leaves the sections unchanged and sends no message.
                if (jsObj.optInt("status") != 1000) {
                    return;
                } else {
                    JSONObject data = jsObj.optJSONObject("data");
                    if (data == null) {
                        return;
                    } else {
                        JSONArray topics = data.optJSONArray("topics");
                        if (topics == null || topics.length() <= 0) {
                            return;
                        }
                        // If the response holds more topics than topicItems, get(i) throws. The
                        // catch below then ends the thread and message 7 is not sent.
                        for (int i = 0; i < topics.length(); i++) {
                            JSONObject obj = topics.optJSONObject(i);
                            TopicBundle bundle = new TopicBundle();
                            bundle.parse(obj);
                            // A bundle without a topic leaves the section's earlier bundle in
                            // place.
                            if (bundle.topic != null) {
                                ((LifeSection) ((LifeItemData) owner.topicItems.get(i)).tag).topicBundle = bundle;
                            }
                        }
                        Message msg = Message.obtain();
                        msg.what = 7;
                        owner.handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
