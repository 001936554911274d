package cn.ralvitor.ecalendar.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.ralvitor.ecalendar.common.CustomCircleView;

/**
 * A colour circle behind a title bar or an avatar: the CustomCircleView under the name these
 * screens use.
 */
public class CycleView extends CustomCircleView {

	public CycleView(Context context) {
		super(context);
	}

	public CycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		setRoundColor(color);
	}
}
