package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Tells the open screens that records changed: a DateSpec of type 0 on the event bus makes the
 * calendar tabs reload their data.
 */
public class DataChangeNotifier {

	public static void notifyChanged() {
		de.greenrobot.event.EventBus.getDefault().post(new DateSpec(0));
	}
}
