package cn.ralvitor.ecalendar.api;

import android.content.Context;

import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.bean.AlmanacItem;
import cn.ralvitor.ecalendar.bean.DailyFortune;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlmanacApi{
	private int year;
	private int month;
	private int day;
	private Context context;
	private CacheManager cache;

	public final String baseUrl = (AppUtils.isTestServer)?"http://test.calendar.example/Ecalender/huangli/":"http://api.calendar.example/Ecalender/huangli/";

	/**
	 * Today's date is captured once here. A long-lived instance keeps the day it was created, and
	 * that day decides which responses are cached.
	 */
	public AlmanacApi(Context ctx){
		context = ctx;
		cache = CacheManager.getInstance(context);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1 ;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns null with no network. Otherwise method is appended to baseUrl as the request path,
	 * and the result of parseAlmanac is returned.
	 */
	public AlmanacDay requestAlmanac(String method,Hashtable<String, String> data){
		AlmanacDay day = null;
		if(NetworkUtils.isNetworkAvailable(context)){
			String result = NetworkUtils.getInstance().doPost(baseUrl + method, data);

            AppUtils.logDebug("tester-->result:"+result);
			day = parseAlmanac(result,method);
		}
		return day;
	}

	public AlmanacDay parseAlmanac(String data,String method){
		AlmanacDay day = new AlmanacDay();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A missing status, or any value but 1000, returns null.
			if(jsonObject.has("status") && jsonObject.getInt("status") == 1000){
				// Only today's response is cached. It goes under one fixed key, so each save
				// replaces the last. Month and day are not zero-padded: month 3, day 5 gives a key
				// ending "-3-5".
				if(dateKey(year,month,this.day).equals(method)){
					cache.saveCache("AlmanacView_Info",data,System.currentTimeMillis());
				}
				day.status = jsonObject.getInt("status");
				JSONObject dataObject = jsonObject.getJSONObject("data");

				day.date = dataObject.optString("date","");
				day.pengzuTaboo = dataObject.optString("pengzu","");
				day.fiveElements = dataObject.optString("wuxing","");
				day.starMansion = dataObject.optString("xingxiu","");
				day.dailyGod = dataObject.optString("taishen","");
				day.clash = dataObject.optString("cong","");
                day.godDirection = dataObject.optString("fanwei", "");
                // yi and ji are required. getJSONArray throws if either is missing, and the catch
                // then returns the partly filled day, not null.
                JSONArray yiArray = dataObject.getJSONArray("yi");
				int yiSize = yiArray.length();
				for (int i = 0; i < yiSize; i++) {
					JSONObject yi = yiArray.getJSONObject(i);
					AlmanacItem item = new AlmanacItem();
					item.name = yi.optString("new","");
					item.detail = yi.optString("old","");
					day.suitableList.add(item);
				}

				JSONArray jiArray = dataObject.getJSONArray("ji");
				int jiSize = jiArray.length();
				for (int i = 0; i < jiSize; i++) {
					JSONObject ji = jiArray.getJSONObject(i);
					AlmanacItem item = new AlmanacItem();
					item.name = ji.optString("new","");
					item.detail = ji.optString("old","");
					day.avoidList.add(item);
				}

                if (dataObject.has("own")) {
                    DailyFortune fortune = new DailyFortune();
                    fortune.parseJson(dataObject.getJSONObject("own"));
                    day.fortune = fortune;
                }
            } else {
                day = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return day;
	}

	/**
	 * Builds the "y-m-d" key compared with method above.
	 */
	private String dateKey(int y,int m,int d){
		return (y+"-"+m+"-"+d);
	}
}
