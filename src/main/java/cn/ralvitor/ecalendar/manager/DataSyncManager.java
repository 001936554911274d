package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import suishen.mobi.market.download.DownloadTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncManager {

	private static DataSyncManager instance = null;
	public boolean syncing = false;
	Context context;
	private CalendarDbManager calendarDb;

	private DataSyncManager(Context ctx) {
		context = ctx;
		calendarDb = CalendarDbManager.getInstance(ctx);
	}

	/**
	 * Not synchronized. Holds only the application context, so no caller's context is kept alive.
	 */
	public static DataSyncManager getInstance(Context ctx) {
		if (instance == null) instance = new DataSyncManager(
				ctx.getApplicationContext());
		return instance;
	}

	/** 设置同步标志，开始一次同步 */
	public void startSync() {
		syncing = true;
		new OfflineStatsUploader(this).start();
	}

	/** 保存版本号和埋点数据到settings */
	final void uploadStatus() {
		AppSettings settings = AppSettings.getInstance(context);

		JSONObject obj = new JSONObject();
		try {
			obj.put("vercode", getVersionCode(context));
			obj.put("track", buildTrackJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put fails, whatever keys were already added are still saved.
		settings.setLastPicture(obj.toString());
	}

	/** 构造埋点对象的json串(渠道号和城市id列表) */
	private String buildTrackJson() {
		JSONObject resultObj = new JSONObject();
		try {
			// 渠道号
			resultObj.put("pub_channel",
					DeviceInfo.getChannel(context));
			// 城市id列表
			StringBuffer cityIdList = new StringBuffer();
			Cursor cur = CalendarDbManager.getInstance(context).queryWeatherCacheOrdered();
			if(cur != null && cur.moveToFirst()){
				do{
					// Every id gets a trailing comma, e.g. ids 101 and 102 give "101,102,". No
					// rows gives "".
					cityIdList.append(cur.getString(1) + ",");
				}while(cur.moveToNext());
			}
			if(cur != null){
				cur.close();
			}
			resultObj.put("city_id_list", cityIdList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}

	/** 统计用户数据和推广安装记录，返回加密后的json串 */
	final String buildEncryptedStats(Context ctx) {
		String result = "";

		int[] numbers = new int[7];
		Cursor cursor = CalendarDbManager.getInstance(ctx)
				.queryNonPreloadEvents();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Rows whose column 2 equals 7 are left out of every count.
					if (cursor.getInt(2) != 7) {
						int type = cursor.getInt(5);
						int subType = cursor.getInt(8);
						if (type == 1) {
							// note
							numbers[0]++;
						} else if (type == 2) {
							// festival
							if (subType == 1003) {
								numbers[3]++;
							} else if (subType == 1004) {
								numbers[4]++;
							} else if (subType == 1005) {
								numbers[5]++;
							}
						} else if (type == 3) {
							// event
							numbers[1]++;
						} else if (type == 4) {
							// todo
							numbers[2]++;
						} else if (type == 5) {
							// alert
							numbers[6]++;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		JSONObject root = new JSONObject();
		JSONObject ugc = new JSONObject();
		JSONArray promoInstall = new JSONArray();

		try {
			ugc.put("note", numbers[0]);
			ugc.put("event", numbers[1]);
			ugc.put("todo", numbers[2]);
			ugc.put("festival_sr", numbers[3]);
			ugc.put("festival_jn", numbers[4]);
			ugc.put("festival_ds", numbers[5]);
			ugc.put("alert", numbers[6]);
			root.put("ugc", ugc);

			Cursor downloadC = DownloadTracker.getInstance(context).queryAll();
			if (downloadC != null && downloadC.moveToFirst()) {
				do {
					JSONObject item = new JSONObject();
					item.put("type", downloadC.getString(4));
					item.put("id", downloadC.getInt(3));
					promoInstall.put(item);
				} while (downloadC.moveToNext());
			}
			if (downloadC != null) downloadC.close();

			root.put("promo_install", promoInstall);
			result = EcalendarLib.getInstance().doTheEncrypt(ctx,
					root.toString(), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If encryption or any put fails, result stays "" and that empty string is returned. The
		// log shows both the plain and encrypted forms.
		String neiR = root.toString() + "\n" + result;
		AppUtils.logDebug(neiR);
		return result;
	}

	private String getVersionCode(Context context) {
		String versionCode = "";
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	/**
	 * The next getInstance call builds a fresh instance.
	 */
	public static void reset() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * A null or unknown type gets the same codes as ALERT, {5, 5014}.
	 */
	public static int[] typeToCodes(String type) {
		int x = 5, y = 5014;
		if ("FESTIVAL".equals(type)) {
			x = 2;
			y = 999;
		} else if ("ALERT".equals(type)) {
			x = 5;
			y = 5014;
		} else if ("TODO".equals(type)) {
			x = 4;
			y = 4001;
		} else if ("NOTE".equals(type)) {
			x = 1;
			y = -1;
		} else if ("EVENT".equals(type)) {
			x = 3;
			y = 1000;
		}
		return new int[] { x, y };
	}

}
