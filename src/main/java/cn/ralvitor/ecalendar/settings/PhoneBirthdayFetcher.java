package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

class PhoneBirthdayFetcher implements Runnable { // 从APP服务器获取电话号码对应生日
    final CalendarImportBirthdayView view;
    final String phones;

    PhoneBirthdayFetcher(CalendarImportBirthdayView view, String phones) {
        this.view = view;
        this.phones = phones;
    }

    public void run() {
        ArrayList<CalendarImportBirthdayView.BirthdayItem> tempList = new ArrayList();
        try {
            // Message 21 goes out before the request, and message 22 always follows, even after a
            // failure.
            view.handler.sendEmptyMessage(21);
            view.birthdayDataManager = NetworkUtils.getInstance();
            Hashtable<String, String> requestHash = new Hashtable();
            String appKey = "YOUR_APP_KEY";
            requestHash.put("app_key", appKey);
            String ts = "" + System.currentTimeMillis();
            requestHash.put("app_ts", ts);
            // The signature covers the key, the millisecond timestamp, the secret and the
            // encrypted phones, in that order; changing the order changes app_sign.
            String encrypted = EcalendarLib.getInstance().doTheEncrypt(view.context, this.phones, 2);
            String hashStr = appKey + ts + "YOUR_APP_SECRET" + encrypted;
            requestHash.put("app_sign", AppUtils.digestHex(hashStr.getBytes()));
            requestHash.put("data", encrypted);
            NetworkUtils.addCommonParams(ApplicationManager.appContext,
                    requestHash);
            String response = view.birthdayDataManager.postRequest(ApiUrls.qcloudUrl, requestHash);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                // Only status 1000 is read; any other status yields an empty list.
                if (1000 == jsonObject.optInt("status")) {
                    String data = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray array = new JSONArray(data);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CalendarImportBirthdayView.BirthdayItem item = view.new BirthdayItem();
                                // While importing is set, items fetched here start unselected.
                                if (view.importing) {
                                    item.selected = false;
                                }
                                item.parseFromJson(object);
                                // Entries without a month or day are dropped, and a missing year
                                // sets busy.
                                if(item.month != 0 && item.day != 0){
                                    if (item.year == 0) {
                                        view.busy = true;
                                    }
                                    tempList.add(item);
                                }
                            }
                        }
                    }
                }
            }
            view.handler.obtainMessage(22, tempList).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            // Posting the same reply on failure keeps the handler's page count in step with the
            // requests.
            view.handler.obtainMessage(22, tempList).sendToTarget();
        }
    }
}
