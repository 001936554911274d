/*
 * Gives every constructor path the same asset typeface, so views built from XML or in code all
 * show the almanac font.
 */
package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 黄历用字体的 TextView：干支、宜忌、诸神等文字用与日历数字相同的 etouch_cg.ttf 显示。
 */
public class ETAlmanacTextView extends TextView {
	/** Loaded from assets once and shared by every instance, like MonthGridView's typeface. */
	private static Typeface typeface;

	public ETAlmanacTextView(Context context) {
		super(context);
		applyTypeface(context);
	}

	public ETAlmanacTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context);
	}

	public ETAlmanacTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(context);
	}

	/**
	 * The shared field is checked before loading, so the font file is read from assets only by the
	 * first view built; later views reuse that Typeface.
	 */
	private void applyTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "etouch_cg.ttf");
		}
		setTypeface(typeface);
	}
}
