/*
 * Chain handler that retargets the current activity's launching intent by event url and login
 * state, starts it, and then passes the data to the next handler.
 */
package cn.ralvitor.ecalendar.event;

import android.app.Activity;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sign.TodayTaskActivity;
import cn.ralvitor.ecalendar.sync.AuthLoginActivity;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;

public class LoginRedirectHandler implements EventHandler {
	private EventHandler nextHandler;
	
	@Override
	public void setNext(EventHandler handler) {
		this.nextHandler = handler;		
	}

	@Override
	public void handle(EventData data) {
		// Null data ends the chain here without calling the next handler.
		if(data==null){return;}
		Activity activity = data.getActivity();
		AppUtils.log(getClass().getSimpleName()+" doFilter");

		String url = data.getUrl();
		// Expects the activity to have been started with a data uri; its uid parameter is used
		// only for credits_task.
		String uid = activity.getIntent().getData().getQueryParameter("uid");
		// Login goes to AuthLoginActivity when a sync account is stored and to
		// RegistAndLoginActivity otherwise. credits_task reaches TodayTaskActivity only when uid
		// matches the stored account, and AuthLoginActivity otherwise.
		if(url.startsWith("zhwnl://login")){
			if(!TextUtils.isEmpty(SyncSettings.
					getInstance(activity).getSynAccount())){
				activity.getIntent().setClass(activity, AuthLoginActivity.class);
			}else{
				activity.getIntent().setClass(activity, RegistAndLoginActivity.class);
			}
		}else if(url.startsWith("zhwnl://credits_task")){
			if(!TextUtils.isEmpty(uid)&&
					!TextUtils.isEmpty(SyncSettings.getInstance(activity).getSynAccount())&&
					uid.equals(SyncSettings.getInstance(activity).getSynAccount())){
				activity.getIntent().setClass(activity, TodayTaskActivity.class);
			}else{
				activity.getIntent().setClass(activity, AuthLoginActivity.class);
			}
		}
		// Runs for every url; a url matching neither prefix starts the intent with its class
		// unchanged.
		activity.startActivity(activity.getIntent());
		
		if(nextHandler!=null){
			nextHandler.handle(data);
		}
	}

}
