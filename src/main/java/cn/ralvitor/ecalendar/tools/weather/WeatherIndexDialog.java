/*
 * Shows a life index's name and detail in a themed dialog that closes when tapped. Taps outside go
 * through setCanceledOnTouchOutside, and dispatchTouchEvent cancels on a press inside the window
 * that the content consumed.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.LifeIndex;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

public class WeatherIndexDialog extends Dialog{

	private Context context;
	private TextView titleView;
	private TextView contentView;
	
	public WeatherIndexDialog(Context context) {
		this(context, R.style.no_background_dialog);
	}
	
	public WeatherIndexDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_weather_index, null);
		this.setContentView(view);
		initViews(view);
		this.setCanceledOnTouchOutside(true);
	}
	
	private void initViews(View parent) {
		titleView = (TextView) parent.findViewById(R.id.tv_title);
		contentView = (TextView) parent.findViewById(R.id.tv_content);
		titleView.setTextColor(AppConstants.themeColorPrimary);
	}
	
	/**
	 * A null index is ignored. The title color is reapplied from AppConstants.themeColorPrimary on
	 * each call, and the name loses its 指数 suffix.
	 */
	public void setIndexData(LifeIndex index) {
		if (index != null) {
			titleView.setTextColor(AppConstants.themeColorPrimary);
			titleView.setText(index.name.replace("指数", ""));
			contentView.setText(index.detail);
		}
	}

	private boolean isTouchWithinBounds(MotionEvent event){
		int x = (int)event.getX();
		int y = (int)event.getY();
		final int slop = ViewConfiguration.get(this.context).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		AppUtils.printLog("x:"+x+" y:"+y);
		// Accepts points up to the window touch slop outside the decor view; with a 16 px slop and
		// a 600 px wide window, x from -16 to 616 passes.
		return x >= -slop && y >= -slop && x <= decorView.getWidth() + slop && y <= decorView.getHeight() + slop;
	}

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent event){    
		boolean handle = false;
		// The dialog is cancelled only when the window has consumed an ACTION_DOWN within bounds
		// while it is showing; otherwise the Dialog's normal dispatch handles the event.
		if( getWindow().superDispatchTouchEvent(event)){
			if( event.getAction() == MotionEvent.ACTION_DOWN && isTouchWithinBounds(event) && this.isShowing()){
				this.cancel();
				handle = true;
			}
		}
		if( !handle){
			handle = super.dispatchTouchEvent(event);
		}
		return handle;
	}
}
