package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's list view, with the scroll states under its own name for the list's scroll listeners.
 */
public class ETListView extends ListView {
	public static final int SCROLL_STATE_IDLE = OnScrollListener.SCROLL_STATE_IDLE;
	public static final int SCROLL_STATE_TOUCH_SCROLL = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
	public static final int SCROLL_STATE_FLING = OnScrollListener.SCROLL_STATE_FLING;

	public ETListView(Context context) {
		super(context);
	}

	public ETListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
