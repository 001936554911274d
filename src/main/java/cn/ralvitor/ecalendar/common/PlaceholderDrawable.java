package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

public class PlaceholderDrawable extends BitmapDrawable {
	protected Drawable loadingDrawable;
	Context context;
	DisplayMetrics displayMetrics = null;

	public PlaceholderDrawable(Context ctx) {
		super(ctx.getResources());
		context = ctx;
		loadingDrawable = ctx.getResources().getDrawable(R.drawable.note_pic_loading);
		displayMetrics = context.getResources().getDisplayMetrics();
		loadingDrawable.setBounds(AppUtils.dipToPx(context, 0f), 0, 0 + loadingDrawable.getIntrinsicWidth(), loadingDrawable.getIntrinsicHeight());
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (loadingDrawable != null) {
			// The inner drawable is always drawn at its intrinsic size from the origin. This
			// drawable's own bounds only reserve space in the text layout.
			loadingDrawable.setBounds(AppUtils.dipToPx(context, 0f), 0, 0 + loadingDrawable.getIntrinsicWidth(), loadingDrawable.getIntrinsicHeight());
			loadingDrawable.draw(canvas);
		}
	}
}
