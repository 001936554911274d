package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws icons from the app's icon font (assets/icomoon.ttf): its text is the
 * icon's code point, such as "\ue611".
 */
public class ETIconTextView extends TextView {
	private static Typeface iconTypeface;

	public ETIconTextView(Context context) {
		super(context);
		init(context);
	}

	public ETIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		try {
			if (iconTypeface == null) {
				iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "icomoon.ttf");
			}
			setTypeface(iconTypeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
