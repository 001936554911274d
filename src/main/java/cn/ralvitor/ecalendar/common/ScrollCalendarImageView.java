package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * 根据控件在窗口中的位置截取图片的一部分进行绘制
 */
public class ScrollCalendarImageView extends View {
	private Context context;
	private Bitmap bitmap;
	private int topBound;
	private int bottomBound;

	public ScrollCalendarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBounds();
	}

	public ScrollCalendarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initBounds();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initBounds() {
		this.setWillNotDraw(false);
		topBound = AppUtils.getStatusBarHeight(context) + AppUtils.dipToPx(context, 50.0f) + AppUtils.dipToPx(context, 70.0f);
		// Window y range across which scrolling moves the visible slice from the bottom of the
		// bitmap to the top.
		bottomBound = AppConstants.screenHeight - AppUtils.dipToPx(context, 50.0f) - AppUtils.dipToPx(context, 120.0f);
	}

	public void setData(int data) {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		// 得到历法图
		int[] location = new int[2];
		this.getLocationInWindow(location);
		int viewW = this.getWidth();
		int viewH = this.getHeight();
		int calendarImageW = bitmap.getWidth();
		int calendarImageH = calendarImageW * viewH / viewW;
		// Linear map: a view top at bottomBound shows offset 0 and one at topBound shows the last
		// slice. For example, a 1000x3000 bitmap in a 500x400 view gives slice height 800 and
		// range 2200; halfway between the bounds gives offset 1100.
		int calendarImageY = (bottomBound - location[1]) * (bitmap.getHeight() - calendarImageH) / (bottomBound - topBound);
		if (calendarImageY + calendarImageH >= bitmap.getHeight() || location[1] <= topBound) {
			calendarImageY = bitmap.getHeight() - calendarImageH;
		}
		if (location[1] >= bottomBound) {
			calendarImageY = 0;
		}

		// A new slice is cut on every draw and recycled right after drawing.
		Bitmap newb = Bitmap.createBitmap(bitmap, 0, calendarImageY, calendarImageW, calendarImageH);
		canvas.drawBitmap(newb, null, new Rect(0, 0, viewW, viewH), null);
		newb.recycle();
		newb = null;
	}
}
