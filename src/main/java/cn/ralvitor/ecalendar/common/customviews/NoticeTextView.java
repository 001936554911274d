package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a record's reminder setting ("提前…提醒"), kept on one line and shortened at the end.
 */
public class NoticeTextView extends TextView {

	public NoticeTextView(Context context) {
		super(context);
		init();
	}

	public NoticeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(android.text.TextUtils.TruncateAt.END);
	}
}
