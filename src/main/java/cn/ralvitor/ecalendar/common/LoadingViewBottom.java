package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * Like LoadingView but with no styleable, so the tip text comes only from setText.
 */
public class LoadingViewBottom extends LinearLayout{

	TextView tipText;
	public LinearLayout dialogView;

	private RelativeLayout visibilityContainer;

	/**
	 * Null attributes allow this view to be built from code.
	 */
	public LoadingViewBottom(Context context) {
		super(context,null);
		initViews(context,null);

	}

	public LoadingViewBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	/**
	 * rl_main is looked up on every call and is null if the inflated layout lacks it.
	 */
	public View getControlVisiableVG(){
		return dialogView.findViewById(R.id.rl_main);
	}

	/**
	 * fl_main is looked up once and then cached. The cast requires it to be a RelativeLayout in
	 * the layout.
	 */
	public void setControlVisibility(int visibility){
		if (visibilityContainer==null){
			visibilityContainer = (RelativeLayout) dialogView.findViewById(R.id.fl_main);
		}
		visibilityContainer.setVisibility(visibility);
	}
	/**
	 * Styles dialogView, not this layout or the visibility container.
	 */
	public void setBackground(int resid){
		dialogView.setBackgroundResource(resid);
	}

	public void setText(String text){
		tipText.setText(text);
	}
	public void setTextColor(int color){
		tipText.setTextColor(color);
	}
	private void initViews(Context context, AttributeSet attrs) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_bottom_progress,null);
		dialogView= (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView iv_min = (ImageView) v.findViewById(R.id.iv_min);
		ImageView iv_hour = (ImageView) v.findViewById(R.id.iv_hour);
		tipText = (TextView) v.findViewById(R.id.tipTextView);
		Animation stfun_text_anim = AnimationUtils.loadAnimation(context, R.anim.loading_clock_min);
		Animation stfun_text_anim1 = AnimationUtils.loadAnimation(context, R.anim.loading_clock_hour);
		iv_min.startAnimation(stfun_text_anim);
		iv_hour.startAnimation(stfun_text_anim1);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
