package cn.ralvitor.ecalendar.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.bean.CheckState;

import java.util.ArrayList;

public class LayoutDrawableSpan extends DynamicDrawableSpan {
	private Resources resources;
	private LinearLayout container;
	private ArrayList<CheckState> items;
	private static final int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
			View.MeasureSpec.UNSPECIFIED);

	/**
	 * Draws the container, which shows the given checklist items, in place of the span's text.
	 */
	public LayoutDrawableSpan(Resources resources, LinearLayout container, ArrayList<CheckState> items) {
		this.resources = resources;
		this.container = container;
		this.items = items;
		// getDrawable draws from the container's drawing cache, which a view fills only when enabled.
		container.setDrawingCacheEnabled(true);
	}

	@Override
	public Drawable getDrawable() {
		container.measure(measureSpec, measureSpec);
		container.layout(0, 0, container.getMeasuredWidth(),
				container.getMeasuredHeight());

		Bitmap bitmap;

		bitmap = container.getDrawingCache();

		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
	
	public ArrayList<CheckState> getItems() {
		return items;
	}
}
