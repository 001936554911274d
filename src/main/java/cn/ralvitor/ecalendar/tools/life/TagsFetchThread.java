package cn.ralvitor.ecalendar.tools.life;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Shows cached tags at once, then fetches fresh ones and replaces the cache when the reply is
 * non-empty.
 */
class TagsFetchThread extends Thread {
	final TagsManageActivity activity;
	TagsFetchThread(TagsManageActivity activity){
		this.activity=activity;
	}
	public void run() {
		// Messages 4 and 5 show and hide the loading view. The finally block sends 5 even when the
		// fetch throws.
		activity.handler.sendEmptyMessage(4);
		try {
			String content = null;
			Cursor cursor = CacheManager.getInstance(activity.context).queryCache(activity.cacheKey);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Column 2 of the cache row holds the saved response.
					content = cursor.getString(2);
				}
				cursor.close();
			}
			if (!TextUtils.isEmpty(content)) {
				activity.handleTagsData(content);
			}else{
				// An empty string is still passed when nothing is cached, so the data handler
				// always runs once before the network call.
				activity.handleTagsData("");
			}
			Hashtable<String, String> hashTable = new Hashtable<String, String>();
			StringBuffer filter = new StringBuffer();
			// nc is "1" when there is new content and "0" otherwise.
			if (activity.hasNewContent) {
				filter.append("1");
				filter.append(",");
			}
			if (filter.length() <= 0) {
				filter.append("0");
			} else {
				// 去除最后的，号
				filter.deleteCharAt(filter.lastIndexOf(","));
			}
			hashTable.put("nc", filter.toString());
			NetworkUtils.addCommonParams(ApplicationManager.appContext, hashTable);
			// The signature covers only the parameters already in the table, so every parameter
			// must be added before this line.
			hashTable.put("app_sign", AppUtils.getAppSign(hashTable));
			String result = NetworkUtils.getInstance().doGet(ApiUrls.cardsUrl, hashTable);
			if (!TextUtils.isEmpty(result)) {
				activity.handleTagsData(result);
				CacheManager.getInstance(activity.context).saveCache(activity.cacheKey, result, System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
