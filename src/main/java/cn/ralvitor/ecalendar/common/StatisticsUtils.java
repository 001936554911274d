/*
 * Every public method ends in the seven-argument onEvent; the six-argument forms pass an empty
 * content mark, and the seven-argument forms pass the caller's mark through unchanged.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;

import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Statistics of page views, clicks and returns. Each event carries the action ("view", "click",
 * "page_view", "return" ...), the item id (negative ids name fixed controls), the module md, the
 * anchor flag, the position, extra args and the content mark c_m. It is queued as a UGC event
 * with PeacockManager and counted with MobclickAgent under the action name. Exceptions are
 * swallowed so reporting never breaks the caller.
 */
public class StatisticsUtils {

	/**
	 * Reports one event to two sinks in order: first the PeacockManager queue, then MobclickAgent.
	 */
	public static void onEvent(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		try {
			Context context = ApplicationManager.appContext;
			// The timestamp is taken at the moment of the call, not when the event is later sent.
			ADEventBean eventBean = new ADEventBean(action, System.currentTimeMillis(), itemId, md, isAnchor);
			eventBean.pos = pos;
			eventBean.args = args;
			eventBean.c_m = cMark;
			// The manager is obtained for the app context with AppConstants.exitPageDir on each
			// call.
			PeacockManager.getInstance(context, AppConstants.exitPageDir).addAdEventUGC(context, eventBean);

			// Only item_id, md and pos go to MobclickAgent; args, the anchor flag and the content
			// mark reach only the PeacockManager event.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("item_id", String.valueOf(itemId));
			map.put("md", String.valueOf(md));
			map.put("pos", pos);
			MobclickAgent.onEvent(context, action, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as onEvent with an empty content mark.
	 */
	public static void onEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	/**
	 * Same as onEvent, kept as another name for the seven-argument form.
	 */
	public static void onEventWithContent(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		onEvent(action, itemId, md, isAnchor, pos, args, cMark);
	}

	public static void addEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	public static void addEventWithMark(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		onEvent(action, itemId, md, isAnchor, pos, args, cMark);
	}

	public static void logEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	public static void logEvent(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		onEvent(action, itemId, md, isAnchor, pos, args, cMark);
	}

	/**
	 * Despite its name, it sends the same event as the other six-argument forms, with no extra ad
	 * fields.
	 */
	public static void logAdEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	public static void trackEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	public static void trackEvent(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		onEvent(action, itemId, md, isAnchor, pos, args, cMark);
	}

	public static void recordEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	public static void recordEvent(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		onEvent(action, itemId, md, isAnchor, pos, args, cMark);
	}

	/**
	 * Passes both args and cMark through to onEvent exactly as given.
	 */
	public static void recordEventWithArgs(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		onEvent(action, itemId, md, isAnchor, pos, args, cMark);
	}

	public static void reportEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	public static void reportEvent(String action, int itemId, int md, int isAnchor, String pos, String args, String cMark) {
		onEvent(action, itemId, md, isAnchor, pos, args, cMark);
	}

	public static void reportAdEvent(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}

	/**
	 * The action still comes from the caller; this method does not fix it to a view action.
	 */
	public static void reportView(String action, int itemId, int md, int isAnchor, String pos, String args) {
		onEvent(action, itemId, md, isAnchor, pos, args, "");
	}
}
