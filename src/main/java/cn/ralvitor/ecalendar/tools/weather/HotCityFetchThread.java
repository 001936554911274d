package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

class HotCityFetchThread extends Thread {
    final HotCityView owner;

    HotCityFetchThread(HotCityView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
        String result;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", "hot");
        params.put("keyword", "");
        params.put("lat", "");
        params.put("lon", "");
        NetworkUtils network = NetworkUtils.getInstance();
        NetworkUtils.addCommonParams(ApplicationManager.appContext,
                params);

        // This blocks, so it must stay off the UI thread. A failed request reaches parseCityList,
        // which returns false.
        result = network.doRequest("http://city-api.example/api/city",
                params);

        // The cache and timestamp are written only on success, so a failed fetch keeps the
        // previous cached list.
        if (owner.parseCityList(result)) {
            owner.cityStore.setFavoriteCities(result);
            owner.settings.setHotcityRequestTime(System.currentTimeMillis());
            // 1: hot cities loaded from server
            owner.handler.sendEmptyMessage(1);
        }
    }

}
