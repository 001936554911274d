package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square cell of the local picture grid. It remembers the width its thumbnail is decoded for.
 */
public class TuKuImageView extends ImageView {
	private int customWidth = 0;

	public TuKuImageView(Context context) {
		super(context);
	}

	public TuKuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TuKuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The width, in pixels, thumbnails for this cell are decoded at. */
	public void setCustomBitmapWidth(int width) {
		customWidth = width;
		requestLayout();
	}

	public int getCustomWidth() {
		return customWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (customWidth > 0) {
			setMeasuredDimension(customWidth, customWidth);
		} else {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
