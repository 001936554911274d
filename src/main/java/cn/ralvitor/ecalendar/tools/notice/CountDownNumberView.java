package cn.ralvitor.ecalendar.tools.notice;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * Shows up to six characters, one per TextView, in the font loaded from the "etouch_cg.ttf" asset.
 */
public class CountDownNumberView extends LinearLayout {
	private String text = "";
	private TextView[] tvs = new TextView[6];
	
	public CountDownNumberView(Context context) {
		super(context);
		initViews(context);
	}

	public CountDownNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CountDownNumberView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.countdown_number_view, null);
		tvs[0] = (TextView)view.findViewById(R.id.tv_num0);
		tvs[1] = (TextView)view.findViewById(R.id.tv_num1);
		tvs[2] = (TextView)view.findViewById(R.id.tv_num2);
		tvs[3] = (TextView)view.findViewById(R.id.tv_num3);
		tvs[4] = (TextView)view.findViewById(R.id.tv_num4);
		tvs[5] = (TextView)view.findViewById(R.id.tv_num5);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "etouch_cg.ttf");
		for(int i=0;i<6;i++){
			tvs[i].setTypeface(tf);
		}
		addView(view);
	}

	public void setText(String text){
		this.text = text;
		updateDigits();
	}
	
	/**
	 * Characters past the sixth are dropped. Unused slots are hidden, so an empty string shows
	 * nothing.
	 */
	private void updateDigits(){
		int len = text.length();
		for(int i=0;i<6;i++){
			if(i<len){
				tvs[i].setVisibility(View.VISIBLE);
				tvs[i].setText(""+text.charAt(i));
			}else{
				tvs[i].setVisibility(View.GONE);
			}
		}
	}
}
