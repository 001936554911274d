package cn.ralvitor.ecalendar.tools.copper.task;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.ApiClient;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.copper.bean.OrderInfo;
import cn.ralvitor.ecalendar.tools.copper.bean.OrderResult;
import cn.ralvitor.ecalendar.tools.copper.bean.PaymentInfo;
import cn.ralvitor.ecalendar.tools.copper.bean.RechargeItem;
import cn.ralvitor.ecalendar.tools.copper.bean.RechargeOptions;
import cn.ralvitor.ecalendar.tools.copper.bean.TbDetailsPage;
import cn.ralvitor.ecalendar.tools.copper.bean.TbRecord;

import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 铜币服务
 *
 */
public class CopperService {
	/**
	 * Created on the first getInstance call from the application context, so it never holds an
	 * Activity.
	 */
	private static CopperService instance = null;

	private Context context;
	private String versionCode = "";
	private String channel = "";
	private String versionName = "";
	private AppSettings dataManager;
	private ExecutorService executor;
	SyncSettings syncManager;

	public static CopperService getInstance(Context context) {
		if (instance == null) {
			instance = new CopperService(context.getApplicationContext());
		}
		return instance;
	}

	private CopperService(Context ctx) {
		// Device-info failures are swallowed, and the version and channel fields then keep their
		// "" defaults.
		try {
			DeviceInfo dev_info = new DeviceInfo(ctx);
			versionCode = String.valueOf(dev_info.getVersionCode());
			versionName = dev_info.getVersionName();
			channel = DeviceInfo.getChannel(ctx);
		} catch (Exception e) {
		}
		context = ctx;
		// Cached pool: each load or order call runs on a worker thread. Every callback therefore
		// arrives off the main thread.
		executor = Executors.newCachedThreadPool();
		dataManager = AppSettings.getInstance(context);
		syncManager = SyncSettings.getInstance(context);
	}

	/**
	 * Adds the device, auth and version parameters plus the signature to p. On a JSONException p
	 * may be left partly filled.
	 */
	void addSignedParams(Hashtable<String, String> p, String method, String path) {
		try {
			// dev_id is the digest of the three identifiers joined in this order.
			String devId = dataManager.getDeviceId2() + dataManager.getMacAddress2() + dataManager.getSubscriberId2();
			devId = AppUtils.digest(devId.getBytes());

			JSONObject mtoken = new JSONObject();
			mtoken.put("uid", syncManager.getSynAccount());
			mtoken.put("acctk", syncManager.getSynPassword());
			mtoken.put("up", "ANDROID");
			mtoken.put("device", syncManager.getSynDeviceUuid());

			// auth_token is the Base64 of a JSON object holding uid, acctk, up and device.
			String token = Base64Util.encode(mtoken.toString().getBytes());

			p.put("app_key", "YOUR_APP_KEY");
			p.put("dev_id", devId);
			p.put("auth_token", token);
			p.put("ver_code", versionCode);
			p.put("ver_name", versionName);
			p.put("channel", channel);
			p.put("pkg", new DeviceInfo(context).getPackageName());
			ApiClient.addCommonParams(ApplicationManager.appContext,p);
			// The same timestamp value is sent and signed, so the clock is read only once.
			long mt = System.currentTimeMillis();
			String timeStamp = "" + mt;
			p.put("timestamp", "" + mt);
			// The signature covers only method, path and timestamp, not the other parameters.
			String appSign = AppUtils.makeSign(method, path, timeStamp);
			p.put("app_sign", appSign);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 回调接口
	 *
	 */
	public interface TbDetailsCallback {
		void onTbDetails(boolean success, boolean cached, TbDetailsPage data);
	}

	public interface BalanceCallback {
		void onBalance(boolean success, boolean cached, int balance);
	}

	public interface OrderCallback {
		void onOrder(boolean success, OrderResult order);
	}

	public interface IntCallback {
		void onResult(int status);
	}

	public interface PayMethodsCallback {
		void onPayMethods(boolean success, RechargeOptions options);
	}

	// 铜币明细
	public void loadTbDetails(TbDetailsCallback callback, int page, boolean refreshFromServer) {
		Runnable task = new TbDetailsLoader(this, refreshFromServer, callback, page);
		executor.execute(task);
	}

	/**
	 * Returns null for any status other than 1000 or 1020, or for unparsable text. Callers treat
	 * null as failure.
	 */
	TbDetailsPage parseTbDetails(String jsonText) {
		try {
			JSONObject json = new JSONObject(jsonText);
			if (json.optInt("status") == 1000) {
				TbDetailsPage page = new TbDetailsPage();
				page.status = 1000;
				page.page = json.optInt("page");
				page.total = json.optInt("total");
				JSONArray array = json.optJSONArray("data");
				if (array != null) {
					int len = array.length();
					// Entries that are not JSON objects are skipped.
					for (int i = 0; i < len; i++) {
						JSONObject json2 = array.optJSONObject(i);
						if (json2 != null) {
							TbRecord rec = new TbRecord();
							rec.incremental = json2.optBoolean("is_incr");
							rec.totalFee = json2.optInt("total_fee");
							rec.time = json2.optLong("etime");
							rec.body = json2.optString("body");
							page.records.add(rec);
						}
					}
				}
				return page;
			}
			if (json.optInt("status") == 1020) {
				// page 1 of total 1 makes callers stop asking for more pages.
				TbDetailsPage empty = new TbDetailsPage();
				empty.status = 1020;
				empty.page = 1;
				empty.total = 1;
				return empty;
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	// 缓存相关
	final void saveValue(String key, String v) {
		// Stored with the current time in milliseconds.
		CacheManager.getInstance(context).saveCache(key, v, new Date().getTime());
	}

	/**
	 * Returns column 2 of the first cached row for key, or def when there is no row or the query
	 * throws. The cursor is always closed.
	 */
	public String getValue(String key, String def) {
		Cursor c = null;
		try {
			c = CacheManager.getInstance(context).queryCache(key);
			if (c != null && c.moveToFirst()) {
				return c.getString(2);
			}
		} catch (Exception e) {
			return def;
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
			}
		}
		return def;
	}

	public void loadTbBalance(BalanceCallback callback) {
		executor.execute(new TbBalanceLoader(this, callback));
	}

	public void createOrder(OrderCallback callback, long itemId, int payMethod, int rechargeNum) {
		executor.execute(new RechargeTask(this, itemId, payMethod, rechargeNum, callback));
	}

	/**
	 * A missing order or payment_info object leaves that field null, and AccountChargeHandler
	 * rejects the order in that case.
	 */
	OrderResult parseOrder(JSONObject json) {
		OrderResult result = new OrderResult();
		// 订单基本信息
		JSONObject orderObj = json.optJSONObject("order");
		OrderInfo info = null;
		if (orderObj != null) {
			info = new OrderInfo();
			info.id = orderObj.optLong("id");
			info.application = orderObj.optString("application");
			info.uid = orderObj.optLong("uid");
			info.status = orderObj.optInt("status");
			info.province = orderObj.optString("province");
			info.city = orderObj.optString("city");
			info.district = orderObj.optString("district");
			info.address = orderObj.optString("address");
			info.memo = orderObj.optString("memo");
			info.orderType = orderObj.optInt("order_type");
			info.totalAmount = orderObj.optDouble("total_amount");
			info.payAmount = orderObj.optDouble("pay_amount");
			info.payMethod = orderObj.optInt("pay_method");
			info.receiverName = orderObj.optString("receiver_name");
			info.receiverPhone = orderObj.optString("receiver_phone");
			info.addedTime = orderObj.optLong("added_time");
			info.modifiedTime = orderObj.optLong("modified_time");
		}
		result.order = info;
		// 支付信息
		JSONObject payInfo = json.optJSONObject("payment_info");
		PaymentInfo paymentInfo = null;
		if (payInfo != null) {
			paymentInfo = new PaymentInfo();
			paymentInfo.wxPackage = payInfo.optString("wxpackage");
			paymentInfo.sign = payInfo.optString("sign");
			paymentInfo.prepayId = payInfo.optString("prepayid");
			paymentInfo.nonceStr = payInfo.optString("noncestr");
			paymentInfo.timestamp = payInfo.optString("timestamp");
			paymentInfo.partnerId = payInfo.optString("partnerid");
			paymentInfo.appId = payInfo.optString("appid");
		}
		result.payment = paymentInfo;
		return result;
	}

	public void loadPayMethods(PayMethodsCallback callback) {
		executor.execute(new RechargeItemsTask(this, callback));
	}

	final RechargeOptions parseRechargeOptions(JSONObject json) {
		RechargeOptions o = new RechargeOptions();
		// Non-integer entries become 0 through optInt.
		JSONArray pmArray = json.optJSONArray("pay_method");
		if (pmArray != null) {
			int len = pmArray.length();
			for (int i = 0; i < len; i++) {
				o.payMethods.add(pmArray.optInt(i));
			}
		}
		JSONArray rcArray = json.optJSONArray("recharge_items");
		if (rcArray != null) {
			int len = rcArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = rcArray.optJSONObject(i);
				if (obj != null) {
					RechargeItem item = new RechargeItem();
					item.name = obj.optString("name");
					item.price = obj.optDouble("price");
					item.itemId = obj.optLong("item_id");
					item.rechargeNum = obj.optInt("recharge_num");
					item.currency = obj.optString("currency");
					item.outItemId = obj.optString("out_item_id");
					// Uses the array index, so if entry 0 is not an object, no item is marked
					// first.
					if (i == 0) {
						item.firstItem = true;
					}
					// recharge_num为0时标记为free item
					if (item.rechargeNum == 0) {
						item.freeItem = true;
					}
					o.rechargeItems.add(item);
				}
			}
		}
		return o;
	}

	/**
	 * The status reaches the callback on a worker thread.
	 */
	public void queryOrderStatus(long orderId, int payMethod, IntCallback callback) {
		executor.execute(new PayStatusTask(this, payMethod, orderId, callback));
	}
}
