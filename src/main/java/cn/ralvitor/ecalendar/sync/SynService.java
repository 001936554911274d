package cn.ralvitor.ecalendar.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ActivityExtra;
import cn.ralvitor.ecalendar.bean.ActivityGroup;
import cn.ralvitor.ecalendar.bean.ActivityItem;
import cn.ralvitor.ecalendar.bean.ActivityTag;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.MediaUploadManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.api.SyncApi;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.MediaItem;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background service that uploads local changes and media files, then pulls server changes in
 * batches; progress and results go to a bound client through Messenger messages.
 */
public class SynService extends Service {
	// 当前同步状态
	boolean syncing = false;
	// 记录所有待同步的事件
	ArrayList<JSONObject> pendingObjects = new ArrayList<JSONObject>();
	/**
	 * Records whose media still need uploading; a record leaves this list once all its media
	 * succeed, and its JSON then joins pendingObjects.
	 */
	ArrayList<CalendarEvent> pendingItems = new ArrayList<CalendarEvent>();
	/**
	 * Media still to upload per type; each upload attempt lowers one of these, whether it
	 * succeeded or not.
	 */
	int pendingImageCount = 0, pendingAudioCount = 0, pendingFileCount=0;

	// 同步进度相关
	boolean progressStarted = false;
	// 最大值
	int progressMax = 10000;
	// 累计值
	int progressCurrent = 0;
	// 当前值
	int progressPercent = 0;
	int stepIndex = 1;
	/**
	 * Progress units added per synced item or media attempt, computed as 6400 divided by the total
	 * amount of work.
	 */
	float progressScale = 1.0f;
	int sentCount = 0, updatedCount = 0;

	/**
	 * Comma-separated uuids of NOTE items received from the server, or null if none arrived; used
	 * after the run to strip "action" from their media.
	 */
	private StringBuffer noteIds = null;

	// 错误代码，默认为成功值
	static String resultCode = "1000";

	int pendingCount = 0;

	// 尝试次数
	int attemptCount;

	// 最大上传批次
	private final int maxBatchSize = 20;

	// 缓存context
	Context appContext;

	Messenger clientMessenger = null;

	/**
	 * Internal codes for syncHandler; the client is sent 1001 (sync started) and 1002 (no network)
	 * instead.
	 */
	private final int msgSyncStart = 1;
	private final int msgSyncFail = 2;
	private final int msgProgress = 3;
	private final int msgShowResumeDialog = 41;
	private final int msgShowUploadDialog = 51;
	private final int msgRelogin = 52;
	private final int msgNetError = 53;

	private final Messenger replyMessenger;
	Handler syncHandler;

	public SynService() {

		syncHandler = new SynServiceHandler(this);
		replyMessenger = new Messenger(syncHandler);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients reach the service only through this Messenger.
		return replyMessenger.getBinder();
	}

	/** 启动数据同步 */
	public static void startSyncIfNeeded(Context context) {
		boolean isLogined = NetworkUtils.isNetworkAvailable(context)
				&& AccountChecker.isLoggedIn(context);

		if (isLogined) {
			AppUtils.log("数据改变-->我要同步.................................."
					+ "begin");
			try {
				context.startService(new Intent(context, SynService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		syncHandler.postDelayed(new StartSyncRunnable(this), 500);
	}

	// 准备工作，检测弹出对话框，是否正在同步
	void showUploadDialog(boolean bShow) {
		AppUtils.log("显示上传对话框:" + bShow);

		if (!NetworkUtils.isNetworkConnected(appContext)) {
			// 当前无网络
			if (clientMessenger != null) {

				// arg1 and arg2 carry the current and maximum progress.
				Message msg = Message.obtain(null, 1002,
						progressCurrent, progressMax);
				Bundle data = new Bundle();
				data.putInt("fail", 0);
				data.putInt("upload", 0);
				data.putInt("download", 0);
				data.putString("resultCode", "2001");
				msg.setData(data);
				try {
					clientMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			AppUtils.log("同步没有网络");
		} else if (!AccountChecker.isLoggedIn(appContext)) {
			// 当前无用户
		} else {
			// 开始同步
			if (clientMessenger != null) {
				Message msg = Message.obtain(null, 1001,
						progressCurrent, progressMax);
				try {
					clientMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			if (!syncing) {
				attemptCount = 0;
				startSyncTask(bShow);
			}
		}
	}

	// 开始同步任务
	void startSyncTask(boolean bShow) {
		// Set before the worker thread starts, so a second call through showUploadDialog cannot
		// start a parallel run.
		syncing = true;
		pendingObjects.clear();
		pendingItems.clear();
		pendingImageCount = pendingAudioCount = pendingFileCount = 0;
		noteIds = null;

		progressMax = 10000;
		progressCurrent = 0;
		progressPercent = 0;
		stepIndex = 1;
		progressScale = 1.0f;
		sentCount = 0;
		updatedCount = 0;
		AppUtils.log("同步startOneSynTask_step1");
		new SyncStepThread(this, bShow).start();
	}

	// 开始上传资源同步
	final void uploadResources() {
		try {
			Context context = this;
			CalendarDbManager dbMagager = CalendarDbManager
					.getInstance(context);

			runSyncLoop(context, true);

			if (pendingItems.size() > 0) {
				AppUtils.log("步骤2:上传资源" + pendingItems.size() + "条");
				
				// 更新媒体文件
				MediaUploadManager manager = new MediaUploadManager(appContext);
				for (int i = 0, size = pendingItems.size(); i < size; i++) {
					CalendarEvent item = pendingItems.get(i);
					// Every pending item is expected to be a CalendarRecordBean; any other type
					// throws and fails the whole run.
					CalendarRecordBean record = (CalendarRecordBean)item;
					boolean uploadAll = uploadMediaItems(manager, record);
					// 更新本地笔记信息
					if (record.lineType == 1) {
						dbMagager.updateEventTitleAndData(
								"" + record.id,
								record.data,
								((CalendarRecordBean) item).note);
					} else {
						dbMagager.updateEventData("" + record.id,
								record.data);
					}

					if (uploadAll) {
						try {
							JSONObject json = SyncManager.getInstance(this)
									.getItemJson(item.id);
							if (json != null)
								pendingObjects.add(json);
							// Removing at i shifts the list, so i and size go down by one. Records
							// with a failed upload stay in pendingItems.
							pendingItems.remove(i);
							i--;
							size--;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (pendingObjects.size() > 0) {
				// 2.同步文本
				runSyncLoop(context, false);
			}

			clearMediaActions(getApplicationContext());

			AppUtils.saveAccount(getApplication(), SyncSettings
					.getInstance(getApplicationContext()).getSynAccount());

			// 同步已经完成
			syncHandler.removeMessages(msgProgress);
			// Queued progress messages are dropped so the last message shows completion.
			progressCurrent = progressMax;
			progressPercent = 0;
			syncHandler.sendEmptyMessage(msgProgress);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps a server code already stored by runSyncLoop; otherwise the generic "2002" is
			// recorded.
			if (resultCode.equals("1000")) {
				resultCode = "2002";
			}
			clearMediaActions(getApplicationContext());
			syncHandler.sendEmptyMessage(msgSyncFail);
		}
	}

	// 分批提交本地数据并拉取服务器数据
	private void runSyncLoop(Context context, boolean bResources)
			throws Exception {
		ActivityGroup data = new ActivityGroup();
		SyncSettings settings = SyncSettings.getInstance(context);

		boolean validCategory = false;

		JSONArray categoryArray = null;
		if (!bResources) {
			validCategory = true;

		} else if (bResources) {
			categoryArray = SyncManager.getInstance(this).getUploadArray();

			// A resource run reserves 2000 of the 10000 progress units up front.
			progressPercent += 400;
			progressPercent += 1600;
		}

		long time = settings.getLastSyncTime();
		long knownMaxTxTime = 0;
		long stop_tx = 0;

		SyncApi api = new SyncApi(getApplicationContext());
		do {
			String data_category = "";

			// Step 1：提交同步数据
			data.items.clear();

			JSONArray items = new JSONArray();
			if (validCategory) {
				// At most maxBatchSize (20) objects per request; they leave the queue only after
				// their response is stored.
				for (int i = 0; i < maxBatchSize && i < pendingObjects.size(); i++) {
					items.put(pendingObjects.get(i));
				}
				data_category = items.toString();
			}

			data = requestSyncData(api, validCategory, stop_tx, time,
					categoryArray, data_category);

			// After the first response of a resource run, a non-empty category array rebuilds both
			// pending lists; later passes submit data without the array.
			if (!validCategory) {
				if (categoryArray != null && categoryArray.length() != 0) {
					pendingObjects.clear();
					pendingItems.clear();
					SyncManager.getInstance(this).collectPendingItems(
							pendingObjects, pendingItems);
				}

				validCategory = true;
				categoryArray = null;
			}
			
			// Any code other than "1000" aborts the run, and the code stays in resultCode for the
			// failure path.
			if (!"1000".equals(data.code)) {
				resultCode = data.code;

				throw new Exception("sync Exception resultCode:" + resultCode);
			}

			if (data.extras != null) {
				CalendarDbManager dbHandler = CalendarDbManager
						.getInstance(context);
				// Keep this order: mark, merge every group from the response, then delete.
				dbHandler.markNoteBookGroupsUnsynced();
				for (ActivityExtra extra : data.extras)
					dbHandler.mergeNoteBookGroup(extra);
				dbHandler.deleteSyncedNoteBookGroups();
				data.extras.clear();
				data.extras = null;
			}

			long maxTime = data.getMaxTxTime();
			// Largest tx time across all passes; e.g. passes reporting 500 then 300 keep 500.
			knownMaxTxTime = (maxTime > knownMaxTxTime ? maxTime
					: knownMaxTxTime);
			stop_tx = data.getMinTxTime();

			CalendarDbManager dbHandler = CalendarDbManager
					.getInstance(context);
			// Items and tag deletions from one response are committed together; on failure none of
			// them are kept and the exception ends the run.
			try {
				dbHandler.beginTransaction();
				for (ActivityItem item : data.items) {
					// Non-empty NOTE uuids are joined as "a,b,c".
					if (!(item.uuid.equals("")) && (item.type.equals("NOTE"))) {
						if (noteIds == null) {
							noteIds = new StringBuffer();
							noteIds.append(item.uuid);
						} else {
							noteIds.append("," + item.uuid);
						}
					}
					dbHandler.syncEvent(item);
				}
				if (data.tags != null) {

					for (ActivityTag tag : data.tags) {
						// Only tags whose icon is "40" and whose value is non-empty delete local
						// events with that sid.
						if (tag.icon.equals("40") && !tag.value.equals("")) {
							dbHandler.deleteEventsBySid(tag.value);
						}
					}
					data.tags.clear();
					data.tags = null;
				}
				dbHandler.setTransactionSuccessful();
			} catch (Exception e) {
				throw e;
			} finally {
				dbHandler.endTransaction();
			}

			// 处理未同步数据标志的统计

			for (int i = 0; i < items.length(); i++) {
				pendingObjects.remove(0);
			}

			syncHandler.removeMessages(msgProgress);
			// Runs only while progressStarted is false; all known work shares 6400 units, e.g. 32
			// units of work give a scale of 200. A total of 0 leaves the scale unchanged.
			if (!progressStarted) {
				progressStarted = true;
				data.total += data.items.size();
				int totalCount = pendingImageCount + data.total
						+ pendingObjects.size() + pendingItems.size()
						+ pendingFileCount + pendingAudioCount;
				if (totalCount > 0) {
					progressScale = 6400f / (float) totalCount;
				}
				syncHandler.sendEmptyMessage(msgProgress);
			}

			sentCount += items.length();
			// Server items beyond the number submitted count as updates, e.g. 20 sent and 25
			// received adds 5; 20 sent and 3 received adds 0.
			updatedCount += ((data.items.size() - items.length()) > 0 ? (data.items
					.size() - items.length()) : 0);
			resultCode = data.code;
			// 更新进度条
			progressPercent += data.items.size() * progressScale;
			syncHandler.sendEmptyMessage(msgProgress);

		} while (data.items.size() > 5);

		// The last sync time only moves forward.
		if (knownMaxTxTime > time) {
			settings.setLastSyncTime(knownMaxTxTime);
		}
	}

	/**
	 * full is "0" when submitting data and "1" on the category pass; start_tx is empty when
	 * startTime is 0. Local items go in "data" as a JSON array string.
	 */
	private ActivityGroup requestSyncData(SyncApi api, boolean bCat,
			long startTime, long endTime, JSONArray catArray, String data)
			throws Exception {

		SyncSettings settings = SyncSettings.getInstance(appContext);

		Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("app_key", "YOUR_APP_KEY");
		headers.put("uid", settings.getSynAccount());
		headers.put("acctk", settings.getSynPassword());
		headers.put("up", "ANDROID");
		headers.put("device", settings.getSynDeviceUuid());
		headers.put("full", bCat ? "0" : "1");
		headers.put("category", catArray == null ? "" : catArray.toString());
		headers.put("start_tx", startTime == 0 ? "" : "" + startTime);
		headers.put("stop_tx", "" + endTime);
		headers.put("requires", "NOTE,EVENT,FESTIVAL,TODO,ALERT,REC");
		headers.put("client", settings.getSynVersion());

		headers.put("data", data);
		return api.syncData(headers);
	}

	/**
	 * Uploads the record's local media and its cover, replacing paths with the returned URLs.
	 * Paths that are empty or start with "http" are skipped. Returns false if any upload failed.
	 */
	private boolean uploadMediaItems(MediaUploadManager uploadManager, CalendarRecordBean item) {
		boolean allSuccess = true;
		if (item != null && item.recordBean != null && item.recordBean.medias != null) {
			for (MediaItem mediaItem : item.recordBean.medias) {
				if (mediaItem.path.equals("")
						|| mediaItem.path.startsWith("http"))
					continue;

				try {
					JSONObject json = null;
					if (mediaItem.type == 1) {
						json = uploadManager.uploadImage(mediaItem.path);
					} else if (mediaItem.type == 2) {
						json = uploadManager.uploadVoice(mediaItem.path);
					} else if (mediaItem.type == 3) {
						json = uploadManager.uploadFile(mediaItem.path);
					}

					// Success needs status "1000"; a missing url or media_id makes getString
					// throw, which counts as a failure.
					if (json != null && json.has("status")
							&& json.getString("status").equals("1000")) {
						String url = json.getString("url");
						String media_id = json.getString("media_id");
						if (item.lineType == 1) {
							item.note = replaceMediaTag(item.note, "file://"
									+ mediaItem.path, url
									+ (mediaItem.type == 1 ? "!w320.jpg" : ""),
									media_id, mediaItem.type);
						}
						mediaItem.media_id = media_id;
						mediaItem.path = url;
					} else {
						allSuccess = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					allSuccess = false;
				}

				if (mediaItem.type == 1) {
					pendingImageCount--;
				} else if (mediaItem.type == 2) {
					pendingAudioCount--;
				} else if (mediaItem.type == 3) {
					pendingFileCount--;
				}
				// 更新进度条
				progressPercent += progressScale;
				if (!syncHandler
						.hasMessages(msgProgress))
					syncHandler.sendEmptyMessage(msgProgress);
			}
		}

		// lineType 5 takes the cover from dataBean; lineType 2 takes it from coverBean when
		// styleId is 1003 and from styleBean otherwise; other types have no cover.
		String sCoverPath = null;
		if (null != item) {
			if (5 == item.lineType) {
				if (null != item.recordBean && !TextUtils.isEmpty(item.recordBean.cover))
					sCoverPath = item.recordBean.cover;
			} else if (2 == item.lineType) {
				if (1003 == item.subCatId) {
					if (null != item.birthdayBean)
						sCoverPath = item.birthdayBean.cover;
				} else {
					if (null != item.festivalBean)
						sCoverPath = item.festivalBean.cover;
				}
			}
		}
		if (!TextUtils.isEmpty(sCoverPath)) {
			JSONObject json;
			String sUrl = null;
			try {
				json = uploadManager.uploadImage(sCoverPath);
				if (json.has("status") && json.getString("status").equals("1000")) {
					sUrl = json.getString("url");
				} else {
					allSuccess = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				allSuccess = false;
			}
			pendingImageCount--;
			// 更新进度条
			progressPercent += progressScale;
			if (!syncHandler.hasMessages(msgProgress))
				syncHandler.sendEmptyMessage(msgProgress);
			// The URL goes back into the bean the cover came from, and item.data is rebuilt from
			// that bean.
			if (!TextUtils.isEmpty(sUrl)) {
				if (2 == item.lineType) {
					if (1003 == item.subCatId) {
						if (null != item.birthdayBean) {
							item.birthdayBean.cover = sUrl;
							item.data = item.birthdayBean.getDataStr();
						}
					} else {
						if (null != item.festivalBean) {
							item.festivalBean.cover = sUrl;
							item.data = item.festivalBean.getDataStr();
						}
					}
				} else {
					if (null != item.recordBean) {
						item.recordBean.cover = sUrl;
						item.data = item.recordBean.getDataStr();
					}
				}
			} else {
				allSuccess = false;
			}
		} else if (null != item && null != item.recordBean){
			// Without a cover, data is still rebuilt so the media path changes reach item.data.
			item.data = item.recordBean.getDataStr();
		}

		return allSuccess;
	}

	/**
	 * Replaces a tag whose src is exactly the local path with one pointing at the uploaded URL and
	 * media id: type 1 img, 2 source, 3 file; other types return the content unchanged. Quoting
	 * keeps regex characters in paths and URLs literal, and ".*?" stops at the first ">".
	 */
	public String replaceMediaTag(String oldContent, String eLocalFilePathId,
			String eUrl, String mediaId, int type) {
		String newContent = oldContent;
		if (type == 2) {
			String newStr = "<source src=\"" + eUrl + "\" media_id=\"" + mediaId
					+ "\" type=\"video/mp3\"/>";
			String subSrc = "<source\\ssrc=\"" + Pattern.quote(eLocalFilePathId) + "\".*?>";
			newContent = oldContent.replaceAll(subSrc, Matcher.quoteReplacement(newStr));

		} else if (type == 1) {
			String newStr = "<img src=\"" + eUrl + "\" media_id=\"" + mediaId
					+ "\"/>";
			String subSrc = "<img\\ssrc=\"" + Pattern.quote(eLocalFilePathId) + "\".*?>";
			newContent = oldContent.replaceAll(subSrc, Matcher.quoteReplacement(newStr));
		} else if (type == 3) {
			String newStr = "< file src=\"" + eUrl + "\" media_id=\"" + mediaId
					+ "\"/>";
			String subSrc = "<file\\ssrc=\"" + Pattern.quote(eLocalFilePathId) + "\".*?>";
			newContent = oldContent.replaceAll(subSrc, Matcher.quoteReplacement(newStr));
		}
		return newContent;
	}

	/**
	 * Removes "action" from every media entry of the NOTE rows received in this run; column 0 is
	 * the id and column 1 the data JSON. Rows that fail to parse or lack "medias" are skipped
	 * without notice.
	 */
	private void clearMediaActions(Context context) {
		if (noteIds != null && !(noteIds.toString().equals(""))) {
			CalendarDbManager handler = CalendarDbManager.getInstance(context);

			Cursor cursor = handler.queryEventDataByIds(noteIds.toString());
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						JSONObject json = new JSONObject(cursor.getString(1));
						JSONArray entries = json.getJSONArray("medias");
						int count = entries.length();
						for (int i = 0; i < count; i++) {
							JSONObject entry = entries.getJSONObject(i);
							if (entry.has("action")) {
								entry.remove("action");
							}
						}

						handler.updateEventData("" + cursor.getInt(0),
								json.toString());

					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}
	}

	// 重试同步任务
	final void retrySync() {
		// Counts the attempt, then logs in again on a new thread.
		attemptCount++;
		Thread task = new SyncReloginThread(this);
		task.start();
	}
}
