package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.UploadImageBean;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads images, voice and files, and reuses an earlier result recorded for the same local path.
 * Every upload method may refresh all three upload signatures at once.
 */
public class MediaUploadManager {

	private Context context = null;

	private int screenWidth = 0;

	private JSONObject imageSignature = null;
	private JSONObject voiceSignature = null;
	private JSONObject fileSignature = null;

	private ProgressMultipartEntity.ProgressListener progressListener;

	public MediaUploadManager(Context context) {
		this.context = context;
		// Read once here and passed to FileCacheUtil.cacheImage for each successful image upload.
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Returns status "1000" with url, media_id, width and height, or "1002" when the server
	 * rejects the upload. A cache hit carries only url and media_id. A 1000 reply without a "data"
	 * object gives a result with no status key.
	 */
	public JSONObject uploadImage(String path) throws JSONException,
			IOException {
		JSONObject jsonCacheFile = null;
		// Paths ending in "shot.jpg" always skip the cache lookup and are uploaded again.
		if (!TextUtils.isEmpty(path) && !path.endsWith("shot.jpg"))
			jsonCacheFile = queryCachedUrl(path);
		JSONObject jsonObj = null;
		if (jsonCacheFile != null) {
			jsonCacheFile.put("status", "1000");
			jsonObj = jsonCacheFile;
		} else {
			SyncSettings syncSettings = SyncSettings.getInstance(context);
			String url = "";
			String mediaId = "";
			String w = "";
			String h = "";
			String json = "";
			jsonObj = new JSONObject();

			// A signed upload is used only when a sync account is set; otherwise the unsigned
			// upload is used.
			if (!TextUtils.isEmpty(syncSettings.getSynAccount())) {
				boolean isSignatureExpired = true;
				try {
					// expire_at is in seconds, so the clock is divided by 1000. For example,
					// expire_at 100 at 100500 ms gives 100 > 100, which is false, so the signature
					// counts as expired.
					if (imageSignature != null && imageSignature.has("expire_at")
							&& imageSignature.getLong("expire_at") > System.currentTimeMillis()/1000) {
						isSignatureExpired = false;
					} else {
						isSignatureExpired = true;
					}
				} catch (Exception e) {
					isSignatureExpired = true;
				}

				// 判断签名是否还在有效期内，如果不在重新请求签名
				if (isSignatureExpired) {
					// A refresh replaces all three signatures. A type missing from the reply
					// becomes null, and this upload then sends an empty path, policy and
					// signature.
					JSONObject signatures = requestSignatures(SyncSettings.getInstance(context), 1, 1, 1);
					imageSignature = signatures.has("imagesignature") ? signatures
							.getJSONObject("imagesignature") : null;
					voiceSignature = signatures.has("voicesignature") ? signatures
							.getJSONObject("voicesignature") : null;
					fileSignature = signatures.has("filesignature") ? signatures
							.getJSONObject("filesignature") : null;
				}

				String realImagePath = "";
				String policy = "";
				String signature = "";
				if (imageSignature != null) {
					if (imageSignature.has("path"))
						realImagePath = imageSignature.getString("path");

					if (imageSignature.has("policy"))
						policy = imageSignature.getString("policy");

					if (imageSignature.has("signature"))
						signature = imageSignature.getString("signature");
				}

				json = NetworkUtils.getInstance().uploadWithSignature(realImagePath, policy,
						signature, path, progressListener);

				JSONObject jsonRet = new JSONObject(json);
				// The reply status is compared as a number here, but the result carries it as the
				// string "1000" or "1002".
				if (jsonRet.optInt("status", 0) == 1000) {
					JSONObject jsonData = jsonRet.optJSONObject("data");
					if (jsonData != null) {
						url = jsonData.optString("url", "");
						mediaId = jsonData.optString("media_id", "");
						w = jsonData.optString("w", "");
						h = jsonData.optString("h", "");

						jsonObj.put("status", "1000");
						jsonObj.put("url", url);
						jsonObj.put("media_id", mediaId);
						jsonObj.put("width", w);
						jsonObj.put("height", h);

						// The record is saved before cacheFile, whose failures are swallowed, so
						// the next call still finds this path in the cache.
						saveUploadRecord(path, url, "" + new File(path).length(), mediaId);
						cacheFile(path, url);
					}
				} else
					jsonObj.put("status", "1002");
			} else {
				json = NetworkUtils.getInstance().uploadWithoutSignature(path, progressListener);
				JSONObject jsonRet = new JSONObject(json);
				if (jsonRet.optInt("status", 0) == 1000) {
					JSONObject jsonData = jsonRet.optJSONObject("data");
					if (jsonData != null) {
						url = jsonData.optString("url", "");
						w = jsonData.optString("width", "");
						h = jsonData.optString("height", "");

						jsonObj.put("status", "1000");
						jsonObj.put("url", url);
						jsonObj.put("media_id", "");
						jsonObj.put("width", w);
						jsonObj.put("height", h);

						saveUploadRecord(path, url, "" + new File(path).length(), "");
						cacheFile(path, url);
					}
				} else
					jsonObj.put("status", "1002");
			}

			AppUtils.printLog(json);
		}
		return jsonObj;
	}

	/**
	 * Always uses the signed upload, whether or not an account is set. A success reply without
	 * "data", "url" or "media_id" throws JSONException.
	 */
	public JSONObject uploadVoice(String path) throws JSONException,
			IOException {
		JSONObject jsonObj = null;
		JSONObject jsonCacheFile = queryCachedUrl(path);
		String json = "";
		if (jsonCacheFile != null){
			jsonCacheFile.put("status", "1000");
			jsonObj = jsonCacheFile;
		}
		else {
			boolean isSignatureExpired = true;
			try {
				if (voiceSignature != null && voiceSignature.has("expire_at")
						&& voiceSignature.getLong("expire_at") > System.currentTimeMillis()/1000) {
					isSignatureExpired = false;
				} else {
					isSignatureExpired = true;
				}
			} catch (Exception e) {
				isSignatureExpired = true;
			}
			// 判断签名是否还在有效期内，如果不在重新请求签名
			if (isSignatureExpired) {
				JSONObject signatures = requestSignatures(SyncSettings.getInstance(context), 1, 1, 1);
				imageSignature = signatures.has("imagesignature") ? signatures
						.getJSONObject("imagesignature") : null;
				voiceSignature = signatures.has("voicesignature") ? signatures
						.getJSONObject("voicesignature") : null;
				fileSignature = signatures.has("filesignature") ? signatures
						.getJSONObject("filesignature") : null;
			}

			String realImagePath = "";
			String policy = "";
			String signature = "";
			if (voiceSignature != null) {
				if (voiceSignature.has("path"))
					realImagePath = voiceSignature.getString("path");

				if (voiceSignature.has("policy"))
					policy = voiceSignature.getString("policy");

				if (voiceSignature.has("signature"))
					signature = voiceSignature.getString("signature");
			}

			json = NetworkUtils.getInstance().uploadWithSignature(realImagePath, policy,
					signature, path, progressListener);

			AppUtils.printLog(json);

			JSONObject replyJson = new JSONObject(json);

			jsonObj = new JSONObject();
			// The status is compared as a string here, so a numeric 1000 is read through
			// getString.
			if (replyJson.has("status")
					&& replyJson.getString("status").equals("1000")) {
				JSONObject replyData = replyJson.getJSONObject("data");
				String voiceUrl = replyData.getString("url");
				String mediaId = replyData.getString("media_id");

				jsonObj.put("status", "1000");
				jsonObj.put("url", voiceUrl);
				jsonObj.put("media_id", mediaId);

				saveUploadRecord(path, voiceUrl, "" + new File(path).length(), mediaId);

				// A failed local copy is only printed. The result stays a success.
				try {
					FileCacheUtil.copyToDir(realImagePath, voiceUrl, AppConstants.recordDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				jsonObj.put("status", "1002");
			}
		}
		return jsonObj;
	}

	/**
	 * Same result shape as uploadVoice. With no sync account, the unsigned upload is used instead.
	 */
	public JSONObject uploadFile(String path) throws JSONException,
			IOException {
		JSONObject jsonObj = null;
		JSONObject jsonCacheFile = queryCachedUrl(path);
		if (jsonCacheFile != null){
			jsonCacheFile.put("status", "1000");
			jsonObj = jsonCacheFile;
		}
		else {
			jsonObj = new JSONObject();
			String json = "";
			SyncSettings syncSettings = SyncSettings.getInstance(context);

			if (!TextUtils.isEmpty(syncSettings.getSynAccount())) {
				boolean isSignatureExpired = true;
				try {
					if (voiceSignature != null && voiceSignature.has("expire_at")
							&& voiceSignature.getLong("expire_at") > System.currentTimeMillis()/1000) {
						isSignatureExpired = false;
					} else {
						isSignatureExpired = true;
					}
				} catch (Exception e) {
					isSignatureExpired = true;
				}
				// 判断签名是否还在有效期内，如果不在重新请求签名
				if (isSignatureExpired) {
					JSONObject signatures = requestSignatures(SyncSettings.getInstance(context), 1, 1, 1);
					imageSignature = signatures.has("imagesignature") ? signatures
							.getJSONObject("imagesignature") : null;
					voiceSignature = signatures.has("voicesignature") ? signatures
							.getJSONObject("voicesignature") : null;
					fileSignature = signatures.has("filesignature") ? signatures
							.getJSONObject("filesignature") : null;
				}

				String realImagePath = "";
				String policy = "";
				String signature = "";
				if (fileSignature != null) {
					if (fileSignature.has("path"))
						realImagePath = fileSignature.getString("path");

					if (fileSignature.has("policy"))
						policy = fileSignature.getString("policy");

					if (fileSignature.has("signature"))
						signature = fileSignature.getString("signature");
				}

				json = NetworkUtils.getInstance().uploadWithSignature(realImagePath, policy,
						signature, path, progressListener);

				AppUtils.printLog(json);

				JSONObject replyJson = new JSONObject(json);

				if (replyJson.has("status")
						&& replyJson.optString("status").equals("1000")) {
					JSONObject replyData = replyJson.getJSONObject("data");
					String fileUrl = replyData.optString("url");
					String mediaId = replyData.optString("media_id");

					jsonObj.put("status", "1000");
					jsonObj.put("url", fileUrl);
					jsonObj.put("media_id", mediaId);

					saveUploadRecord(path, fileUrl, "" + new File(path).length(), mediaId);

					try {
						FileCacheUtil.copyToDir(realImagePath, fileUrl, AppConstants.attachmentDir);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					jsonObj.put("status", "1002");
				}
			} else {
				// The unsigned result has no media_id, and its record stores an empty one. No
				// local copy is made.
				json = NetworkUtils.getInstance().uploadWithoutSignature(path, progressListener);

				JSONObject replyJson = new JSONObject(json);

				if (replyJson.has("status")
						&& replyJson.optString("status").equals("1000")) {
					String fileUrl = replyJson.getJSONObject("data").optString(
							"url");

					jsonObj.put("status", "1000");
					jsonObj.put("url", fileUrl);

					saveUploadRecord(path, fileUrl, "" + new File(path).length(), "");
				} else {
					jsonObj.put("status", "1002");
				}
			}
		}
		return jsonObj;
	}

	/**
	 * Requests the upload signatures for images, voice and files.
	 */
	private JSONObject requestSignatures(SyncSettings syncSettings,
			int image_req, int audio_req, int file_req) throws JSONException {
		// Stays empty when status is not 1000, so every caller then nulls all three signatures. A
		// reply without "status" throws JSONException.
		JSONObject signatures = new JSONObject();
		String json = "";
		Hashtable<String, String> hash = new Hashtable<String, String>();
		hash.put("app_key", "YOUR_APP_KEY");
		hash.put("uid", syncSettings.getSynAccount());
		hash.put("acctk", syncSettings.getSynPassword());
		hash.put("up", "ANDROID");
		hash.put("device", syncSettings.getSynDeviceUuid());
		// Any positive count sends "1"; zero or a negative count sends "0".
		hash.put("image_req", image_req > 0 ? "1" : "0");
		hash.put("audio_req", audio_req > 0 ? "1" : "0");
		hash.put("file_req", file_req > 0 ? "1" : "0");

		NetworkUtils.addCommonParams(context, hash);
		json = NetworkUtils.getInstance().postForm(ApiUrls.uploadPreparingUrl, hash);

		JSONObject jsonRoot = new JSONObject(json);
		if (jsonRoot.getInt("status") == 1000) {
			JSONObject data = jsonRoot.getJSONObject("data");
			if (data.has("IMAGE"))
				signatures.put("imagesignature", data.getJSONObject("IMAGE"));
			if (data.has("VOICE"))
				signatures.put("voicesignature", data.getJSONObject("VOICE"));
			if (data.has("FILE"))
				signatures.put("filesignature", data.getJSONObject("FILE"));
		}

		AppUtils.printLog(json);

		return signatures;
	}

	/**
	 * Flag 1 is the only value queryCachedUrl accepts as a finished upload.
	 */
	private void saveUploadRecord(String localPath, String serverUrl, String fileSize, String mediaId) {
		CalendarDbManager db = CalendarDbManager.getInstance(context);
		UploadImageBean imageRecord = new UploadImageBean();
		imageRecord.flag = 1;
		imageRecord.imagePath = localPath;
		imageRecord.netUrl = serverUrl;
		imageRecord.size = fileSize;
		imageRecord.mediaId = mediaId;
		db.insertUploadImage(imageRecord);
	}

	/**
	 * Reads only the first matching row. Returns null when there is no row or its flag is not 1.
	 */
	private JSONObject queryCachedUrl(String path) {
		JSONObject jsonCacheFile = null;
		CalendarDbManager db = CalendarDbManager.getInstance(context);
		Cursor cursor = db.queryUploadImages(path);
		if (cursor != null) {
			if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
				int flag = cursor.getInt(cursor
						.getColumnIndex("flag"));
				String neturl = cursor
						.getString(cursor
								.getColumnIndex("neturl"));
				String mediaId = cursor
						.getString(cursor
								.getColumnIndex("media_id"));
				if (flag == 1) {
					jsonCacheFile = new JSONObject();
					try {
						jsonCacheFile.put("url", neturl);
						jsonCacheFile.put("media_id", mediaId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			cursor.close();
		}
		return jsonCacheFile;
	}
	
	/**
	 * Errors are swallowed so a local caching failure never turns a finished upload into an
	 * exception.
	 */
	private void cacheFile(String path, String url) {
		// 将上传成功的图片缓存到本地
		try {
			FileCacheUtil.cacheImage(path, url, screenWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
