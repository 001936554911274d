package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.res.TypedArray;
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
 * 自定义view 有动画的加载
 */
public class LoadingView extends LinearLayout{

	TextView tipText;
	RelativeLayout root;
	/**
	 * There is only an XML constructor, so this view needs an AttributeSet to be built.
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}
	/**
	 * This overload styles the inner root, not this layout.
	 */
	public void setBackground(int resid){
		root.setBackgroundResource(resid);
	}

	public void setText(String text){
		tipText.setText(text);
	}
	public void setTextColor(int color){
		tipText.setTextColor(color);
	}
	private void initViews(Context context, AttributeSet attrs) {
		// Index 0 is the first attribute in R.styleable.LoadingView and supplies the initial tip
		// text. If the attribute is unset, the text is null. The array must be recycled after
		// reading, which happens at the end.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView);
		View v = LayoutInflater.from(context).inflate(R.layout.simple_progress_dialog,null);
		root = (RelativeLayout) v.findViewById(R.id.rl_main);
		ImageView iv_min = (ImageView) v.findViewById(R.id.iv_min);
		ImageView iv_hour = (ImageView) v.findViewById(R.id.iv_hour);
		tipText = (TextView) v.findViewById(R.id.tipTextView);
		Animation stfun_text_anim = AnimationUtils.loadAnimation(context, R.anim.loading_clock_min);
		Animation stfun_text_anim1 = AnimationUtils.loadAnimation(context, R.anim.loading_clock_hour);
		// The clock hands start animating at construction and are never stopped here.
		iv_min.startAnimation(stfun_text_anim);
		iv_hour.startAnimation(stfun_text_anim1);
		tipText.setText(a.getString(0));
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		a.recycle();
	}
}
