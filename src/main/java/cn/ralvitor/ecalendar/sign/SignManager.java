package cn.ralvitor.ecalendar.sign;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton for credit sign-in and tasks. Network work runs on a cached thread pool, and per-task
 * completion records are kept in preferences.
 */
public class SignManager {
	
	private static SignManager instance;
	
	
	Context context;
	ConfirmDialog dialog;
	
	String versionCode = "";
	String channel = "";
	boolean isBusy = false;
	boolean loginPrompted = false;
	boolean historyOver = false;
	boolean historyLocked = false;
	public long lastUpdateTime = 0;
	private ExecutorService executor;
	AppSettings deviceInfo;
	ECalendarPrefs settings;
	SyncSettings account;

    public static List<String> taskKeys = new ArrayList<>();
	
	private SignManager(Context context){
		if (context == null) throw new IllegalArgumentException();
		// If the lookup throws, versionCode and channel stay empty strings.
		try {
			versionCode = String.valueOf(new DeviceInfo(context).getVersionCode());
			channel = DeviceInfo.getChannel(context);
		} catch (Exception e) {
			
		}
		executor = Executors.newCachedThreadPool();
		deviceInfo = AppSettings.getInstance(context);
		account = SyncSettings.getInstance(context);
		settings = ECalendarPrefs.getInstance(context);
		// Whether the login prompt was shown is tracked per account, so it is read for the current
		// sync account.
		loginPrompted = settings.isLoginDialogShown(account.getSynAccount());
        initTaskKeys();
		
	}

    /**
     * Refills the shared static list used by isTaskKey. Only membership is checked, so order and
     * repeats do not matter.
     */
    public void initTaskKeys(){
        taskKeys.clear();
        taskKeys.add("ZHWNL_CHECKIN");
        taskKeys.add("ZHWNL_COMMENT");
        taskKeys.add("ZHWNL_POST");
        taskKeys.add("ZHWNL_SHARE");
        taskKeys.add("ZHWNL_DISCOVER");
        taskKeys.add("ZHWNL_LIFE_SERVICE");
        taskKeys.add("ZHWNL_READ");
        taskKeys.add("ZHWNL_RECORD");
        taskKeys.add("ZHWNL_INVITE");
        taskKeys.add("ZHWNL_RECORD");
        taskKeys.add("ZHWNL_REGISTER");
        taskKeys.add("ZHWNL_SCREEN");
    }

    public static boolean isTaskKey(String key){
        return taskKeys.contains(key);
    }
	
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * Stores the given context, replacing it on every call.
	 */
	public static synchronized SignManager getInstance(Context context){
		if (instance == null){
			instance = new SignManager(context.getApplicationContext());
		}
		instance.setContext(context);
		return instance;
	}
	
	
	/** 未登录时弹窗提醒登录 */
	public boolean promptLogin(boolean showAnyway){
		// Prompts only when no account is signed in, and either no prompt has been shown yet or
		// showAnyway is set. It also needs an Activity that is not finishing. Always returns
		// false.
		if ((!loginPrompted || showAnyway) && TextUtils.isEmpty(account.getSynAccount())){
			if (context instanceof Activity && !((Activity)context).isFinishing()){
				dialog = new ConfirmDialog(context);
				dialog.setTitle(R.string.notice2);
				dialog.setMessage("登录才可以兑换积分哦");
				dialog.setPositiveButton(context.getString(R.string.btn_ok), new LoginClickListener(this));
				
				dialog.setDialogCancelable(false);
				dialog.setNegativeButton(context.getString(R.string.dialog_login_cancel), new DialogCancelClickListener(this));
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)dialog.getMessageView().getLayoutParams();
				params.gravity = Gravity.CENTER_HORIZONTAL;
				dialog.getMessageView().setLayoutParams(params);
				dialog.getMessageView().setGravity(Gravity.CENTER);
				dialog.getMessageView().requestLayout();
				dialog.getContentView().findViewById(R.id.ckb_notice_dialog_layout).setVisibility(View.GONE);
				CheckBox reminder = (CheckBox)dialog.getContentView().findViewById(R.id.ckb_notice_dialog_set);
				reminder.setOnCheckedChangeListener(new ReminderSwitchListener(this));

				dialog.setOnDismissListener(new DialogDismissListener(this));
				dialog.show();
			}
		}
		
		return false;
	}
	
	
	public void checkIn(CheckInListener listener){
		executor.execute(new CheckInTask(this, listener));
	}

	public void postSignRequest(SignCallback callback){
		// getPackageInfo throws NameNotFoundException when this package is not installed. That
		// path ends in callback.onError with the exception text.
		try {
			context.getPackageManager().getPackageInfo("cn.ralvitor.taoyouhui", 0);
			if (TextUtils.isEmpty(account.getSynAccount())){
				promptLogin(true);
			}else{

				// Only the digest of the device id, MAC and subscriber id is placed in the params.
				String mark = deviceInfo.getDeviceId2() + deviceInfo.getMacAddress2() + deviceInfo.getSubscriberId2();
				String devId = AppUtils.digestHex(mark.getBytes());
				Hashtable<String,String> params = new Hashtable<>();
				params.put("app_key", "YOUR_APP_KEY");		
				params.put("uid", account.getSynAccount());
				params.put("acctk", account.getSynPassword());
				params.put("up", "ANDROID");
				params.put("device", account.getSynDeviceUuid());
				params.put("devid", devId);
				params.put("channel", channel);
				NetworkUtils.postParams(ApplicationManager.appContext, params);
				executor.execute(new LoginTokenTask(this, params, callback));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			if (callback != null){
				callback.onError(e.toString());
			}
		}
	}
	
	public interface CheckInListener{
		boolean checkIn(boolean onDateChanged, SignBean history);
	}
	
	public interface SignCallback{
		void onSuccess(ErrorResult result);
		void onError(String errorDetail);
	}
	
	public void loadHistory(HistoryCallback listener){
		// While historyLocked is set, nothing happens and the listener is never called. Once
		// historyOver is set, the listener gets an error instead of a request being made.
		if (!historyLocked){
			if (historyOver){
				if (listener != null) listener.onError("history isOver");
			}else{
				executor.execute(new SignInfoTask(this, listener));
			}
		}
	}
	public void loadTaskList(TaskCallback callback){
		executor.execute(new SignStatusTask(this, callback));
	}
	
	
	
	public interface HistoryCallback{
		boolean onLoaded(List<RecordBean> data, boolean sequential);
		void onError(String errorDetail);
	}
	
	public interface TaskCallback{
		boolean onLoaded(List<TaskBean> data, boolean preLoaded);
		void onError(String errorDetail);
	}

	public interface StatusCallback{
		void onResult(String params, boolean encrypt);
	}

	public void requestTaskStatus(String ruleKey, StatusCallback callback, String param){
		executor.execute(new TaskCompleteTask(this, ruleKey, param, callback));
	}
	
	public class ErrorResult{
		public int code;
		public ErrorDetail detail = new ErrorDetail();
		public class ErrorDetail{
			public String  text = "";
			public String loginToken = "";
		}
		public String message = "";
	}

    public void requestCredit(String encryptCoin, StringCallback callback){
        executor.execute(new LoginUrlFetchTask(this, encryptCoin, callback));
    }


	public interface StringCallback {
		void onError(String errorDetail);
		void onSuccess(String value);
	}

    /**
     * Records are comma-separated completion times stored under the task key. With no records the
     * task is allowed. A non-numeric last entry makes parseLong throw.
     */
    public boolean canDoTask(String key){
        boolean result = true;
        ECalendarPrefs settings = ECalendarPrefs.getInstance(context);
        ArrayList<String> records = splitRecords(settings.getPrefText(key));
        if (records.size() == 0){
            return true;
        }
        int currentCount = records.size();
        long lastTaskTime = Long.parseLong(records.get(currentCount -1));
        boolean isExpired = AppUtils.isExpired(lastTaskTime);
        if (isExpired){
            settings.setPrefString(key, "");
            // Threshold -1 means no limit until saveTaskStatus stores a new one.
            settings.setIntWithSuffix(key, -1);
            return result;
        }
        // DISCOVER and SCREEN allow only one completion before the records expire.
        if (TextUtils.equals(key, "ZHWNL_DISCOVER") && currentCount == 1){
            return false;
        }
        if (TextUtils.equals(key, "ZHWNL_SCREEN") && currentCount == 1){
            return false;
        }
        int threshold = settings.getIntWithSuffix(key);
        if (threshold != -1){
            // e.g. threshold 3 with 2 records gives true, and with 3 records gives false.
            result = currentCount < threshold;
        }
        return result;
    }

    /**
     * 将任务完成时间添加到历史记录中
     */
    public void addTaskRecord(String key, long currentTime){
        // Appends without removing duplicates, so each call adds one more completion.
        ArrayList<String> records = splitRecords(ECalendarPrefs.getInstance(context).getPrefText(key));
        records.add(String.valueOf(currentTime));
        ECalendarPrefs.getInstance(context).setPrefString(key, joinRecords(records));
    }

    /**
     * e.g. ["100", "200"] gives "100,200". A null or empty list gives "".
     */
    private String joinRecords(ArrayList<String> records){
        String result = "";
        if (records == null || records.size() == 0){
            return result;
        }
        for (int i = 0; i < records.size(); i++) {
            if (i == records.size() - 1){
                result = result + records.get(i);
            }else{
                result = result +records.get(i) + ",";
            }
        }
        return result;
    }


    /**
     * An empty or null text gives an empty list. Trailing empty pieces are dropped by split.
     */
    private ArrayList<String> splitRecords(String records){
        ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(records)){
            return result;
        }else{
            String[] timeArray = records.split(",");
            for (String s : timeArray) {
                result.add(s);
            }
            return result;
        }
    }

    /**
     * Clears records and thresholds for these six keys only. Other task keys keep their records.
     */
    public void resetTaskFlags(){
        ECalendarPrefs settings = ECalendarPrefs.getInstance(context);
        settings.setPrefString("ZHWNL_CHECKIN", "");
        settings.setPrefString("ZHWNL_DISCOVER", "");
        settings.setPrefString("ZHWNL_SHARE", "");
        settings.setPrefString("ZHWNL_READ", "");
        settings.setPrefString("ZHWNL_LIFE_SERVICE", "");
        settings.setPrefString("ZHWNL_SCREEN", "");
        settings.setIntWithSuffix("ZHWNL_CHECKIN", -1);
        settings.setIntWithSuffix("ZHWNL_DISCOVER", -1);
        settings.setIntWithSuffix("ZHWNL_SHARE", -1);
        settings.setIntWithSuffix("ZHWNL_READ", -1);
        settings.setIntWithSuffix("ZHWNL_LIFE_SERVICE", -1);
        settings.setIntWithSuffix("ZHWNL_SCREEN", -1);
    }

    /**
     * Stored with the current time. Any cache exception is swallowed.
     */
    public void saveLocalRecord(String extra, String content){
        try {
            CacheManager.getInstance(context).put(extra, content, new Date().getTime());
        }catch (Exception e){

        }
    }

    /**
     * Returns column 2 of the first row. Returns defaultValue when there is no row or on any
     * exception. A null cursor ends in the inner catch.
     */
    public String loadLocalRecord(String extra, String defaultValue){
        String result = defaultValue;
        try {
            Cursor c= CacheManager.getInstance(context).query(extra);
            if(c!=null){
                if (c.moveToFirst()) {
                    result = c.getString(2);
                }
            }
            try {
                c.close();
            }catch (Exception e){

            }
            return result;
        }catch (Exception e){
            return defaultValue;
        }

    }

    /**
     * Shared across screens and cleared by TodayTaskActivity once it starts a load.
     */
    public static boolean needsRefresh = false;

    public void setHistoryOver(boolean historyOver) {
        this.historyOver = historyOver;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
