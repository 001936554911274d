package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

/**
 * Each picked color is applied directly to the activity's shared paint.
 */
class PaintColorListener implements ColorPickView.OnColorPickListener {
	final FingerPaintActivity activity;
	PaintColorListener(FingerPaintActivity activity){
		this.activity=activity;
	}
    @Override
    public void onColorPicked(int color) {
    	activity.paint.setColor(color);
    }
}
