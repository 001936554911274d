package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdList {
    public ArrayList<AdDexBean> items = new ArrayList<AdDexBean>();
    
    public AdList(){
        
    }

    /**
     * Returns null for null or empty input. On a JSON error, it returns the list with the ads
     * parsed before the failure.
     */
    public static AdList fromJson(String adJson, ECalendarPrefs userSettings) {
    	AdList list = null;
    	if(!TextUtils.isEmpty(adJson)) {
			try {
				list = new AdList();
				JSONArray array = new JSONArray(adJson);
				int length = array.length();
				if(length>0)
					list.items = new ArrayList<AdDexBean>();
				for(int i=0;i<length;i++) {
					JSONObject ad = array.getJSONObject(i);
					AdDexBean dex = new AdDexBean();
					dex.id = ad.optInt("id");
					dex.dexId = ad.optString("dexid");
					dex.key = ad.optString("key");
					dex.clickUrl = ad.optString("actionUrl");
					dex.actionTitle = ad.optString("actionTitle");
					dex.desc = ad.optString("desc");
					dex.title = ad.optString("title");
					dex.iconUrl = ad.optString("iconUrl");
					dex.actionType = ad.optString("actionType");
					dex.npath = ad.optString("npath");
					dex.returnType = ad.optString("returnType");
					dex.postId =	ad.optInt("postId");
					dex.requireUserid = ad.optInt("requireUserid");
					dex.redRemindTime = ad.optLong("redRemindTime");
					// A missing "inbox" means 1, not optInt's default of 0.
					if(ad.has("inbox")){
						dex.inbox = ad.optInt("inbox");
					}else{
						dex.inbox = 1;
					}
					dex.innerType =	ad.optString("innerType");
					dex.isHot = ad.optInt("isHot");
					dex.keyName = ad.optString("keyName");
					dex.banner = ad.optString("banner");
					dex.sdkType = ad.optString("sdk_type");
					dex.callBackData = ad.optString("callbackData");
					dex.isAnchor = ad.optInt("is_anchor");
					dex.advertiser = ad.optString("advertiser");
					dex.postShare = ad.optString("postShare");
					dex.bannerCArc = ad.optString("bannerCArc");
					dex.bannerCBut = ad.optString("bannerCBut");
					dex.limitHour = ad.optLong("limitTime",0);
					dex.limitView = ad.optInt("limitView",0);
					dex.music = ad.optString("music");
					dex.delayTime = ad.optLong("delayTime", 0);
					dex.startTime = ad.optLong("startTime");
					dex.stopTime = ad.optLong("stopTime");
					dex.category = ad.optString("category");
					dex.fixOrder = ad.optInt("fixOrder");
					dex.shape = ad.optString("shape");
					dex.musicName = ad.optString("musicName");
					dex.musicSinger = ad.optString("musicSinger");
					dex.musicUrlAction = ad.optString("musicUrlAction");
					dex.musicFrom = ad.optString("musicFrom");
					dex.shapeJson = ad.optString("shapeJson");
					dex.musicSourceUrl = ad.optString("musicSourceUrl");
					dex.images = ad.optString("images");
					dex.totalPage = ad.optInt("totalPage");
					dex.viewOther = ad.optString("viewOther");
					// Check order matters. A native ad with nPath "17" always uses the native
					// red-point setting, even before redRemindTime. Other ads stay hidden until
					// redRemindTime has passed, and then use their per-ad setting. userSettings
					// must be non-null once any ad is parsed. optString never returns null, so the
					// equals calls cannot throw.
					if (dex.returnType.equals("native") && dex.npath.equals("17")) {
						dex.isShowRedPoint = userSettings.shouldShowNativeRedPoint();
					} else if (System.currentTimeMillis() < dex.redRemindTime) {
						dex.isShowRedPoint = false;
	                } else {
	    				dex.isShowRedPoint = userSettings.shouldShowAdRedPoint(dex.id);
	                }
					list.items.add(dex);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return list;
    }
}
