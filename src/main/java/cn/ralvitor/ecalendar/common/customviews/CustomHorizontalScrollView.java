package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose content can be centred: setDelaWidth gives the width the content
 * falls short of the view, and it is split between the two sides as padding.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDelaWidth(int deltaWidth) {
		int width = Math.max(0, deltaWidth);
		setPadding(width / 2, getPaddingTop(), width - width / 2, getPaddingBottom());
	}
}
