package cn.ralvitor.ecalendar.tools.notebook;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据城市名获取areaCode的网络请求线程
 */
class AreaCodeFetchTask implements Runnable {

    private final LocationResultListener listener;
    private final String city;
    private final String flag;

    AreaCodeFetchTask(LocationResultListener listener, String city, String flag) {
        this.listener = listener;
        this.city = city;
        this.flag = flag;
    }

    /**
     * Looks up the area code for the city; on an empty reply or a parse failure, cityKey keeps its
     * previous value.
     */
    @Override
    public void run() {
        Hashtable<String, String> pairs = new Hashtable<>();
        pairs.put("cityname", city);
        NetworkUtils networkUtils = NetworkUtils.getInstance();
        NetworkUtils.addCommonParams(ApplicationManager.appContext, pairs);
        String result = networkUtils.requestString("http://api.example/calendar/api/areaCode", pairs);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    listener.activity.cityKey = data.optString("areaCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The message depends only on flag, the located address, not on the lookup: 2 when it is
        // non-empty, otherwise 3.
        if (!TextUtils.isEmpty(flag)) {
            listener.activity.handler.sendEmptyMessage(2);
        } else {
            listener.activity.handler.sendEmptyMessage(3);
        }
    }
}
