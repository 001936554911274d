/*
 * Singleton that chains registered EventHandlers and, as a subscriber on the default EventBus,
 * turns posted EventData into activity launches. handle links the handlers at call time and starts
 * from the most recently added one. onEvent opens a browsable view of the extra uri for login
 * urls, or reopens the activity's intent as the task screen for credits_task urls.
 */
package cn.ralvitor.ecalendar.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.ralvitor.ecalendar.sign.TodayTaskActivity;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventHandler {
	private List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static EventDispatcher instance;
	
	/**
	 * The first getInstance call subscribes the dispatcher to the bus; the check skips registering
	 * again.
	 */
	private EventDispatcher(){
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	public static synchronized EventDispatcher getInstance(){
		if(instance==null){
			instance = new EventDispatcher();
		}
		return instance;
	}
		
	@Override
	public void setNext(EventHandler handler) {
		
	}

	@Override
	public void handle(EventData data) {
		if(handlers==null||handlers.isEmpty()){return;}
		// Each handler's next becomes the one added before it, so with A, B and C added, C runs
		// first and may pass to B, then A. The links are rebuilt on every call.
		EventHandler prev = null;
		for(EventHandler h:handlers){
			h.setNext(prev);
			prev = h;
		}
		if(prev!=null){
			prev.handle(data);
		}
	}
	
	public void addHandler(EventHandler handler){
		if(handler!=null){
			// Re-adding a handler moves it to the end, making it the head of the chain.
			if(handlers.contains(handler)){
				handlers.remove(handler);
			}
			handlers.add(handler);
		}
	}
	
	public void clearHandlers(){
		if(handlers!=null){
			handlers.clear();
		}
	}
	
	/**
	 * EventBus delivers posted EventData here. The url must be non-null.
	 */
	public void onEvent(EventData evt){			
		Activity activity = evt.getActivity();
		String url = evt.getUrl();
		String extra = evt.getExtra();
		Intent intent = null;
		if(url.startsWith("zhwnl://login")){
			Uri propertyUri = Uri.parse(extra);
			intent = new Intent(Intent.ACTION_VIEW, propertyUri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			// The reply can carry the login token: only the partner app that SignManager.postSignRequest requires gets it.
			intent.setPackage("cn.ralvitor.taoyouhui");
		}else if(url.startsWith("zhwnl://credits_task")){
			// Reuses the activity's current intent, retargeted to TodayTaskActivity.
			intent = activity.getIntent();
			intent.setClass(activity, TodayTaskActivity.class);
		}
		if(intent!=null){
			activity.startActivity(intent);
		}
	}
}
