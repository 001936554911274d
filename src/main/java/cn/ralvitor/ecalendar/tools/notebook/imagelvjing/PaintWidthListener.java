package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.view.View;
import android.widget.RadioGroup;

import cn.ralvitor.ecalendar2.R;

/**
 * Maps the five width buttons to stroke widths 5, 10, 15, 20 and 30.
 */
class PaintWidthListener implements RadioGroup.OnCheckedChangeListener{
	final FingerPaintActivity activity;
	PaintWidthListener(FingerPaintActivity activity){
		this.activity=activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rd_btn1:
			activity.paint.setStrokeWidth(5);
			break;
		case R.id.rd_btn2:
			activity.paint.setStrokeWidth(10);
			break;
		case R.id.rd_btn3:
			activity.paint.setStrokeWidth(15);
			break;
		case R.id.rd_btn4:
			activity.paint.setStrokeWidth(20);
			break;
		case R.id.rd_btn5:
			activity.paint.setStrokeWidth(30);
			break;
		}
		// The panel is hidden even when the id matches no button, and the width is then left
		// unchanged.
		activity.widthPanel.setVisibility(View.GONE);
	}
}
