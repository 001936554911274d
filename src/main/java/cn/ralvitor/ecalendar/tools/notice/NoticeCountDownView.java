package cn.ralvitor.ecalendar.tools.notice;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Shows the time to or since targetTime as two number-and-unit pairs. The handler uses the main
 * looper, so its messages run on the UI thread.
 */
public class NoticeCountDownView  extends LinearLayout{
	private Context context;
	private TextView titleView;
	private LinearLayout rootLayout;
	
	TextView haiyouView;
	TextView leftTitleView;
	TextView rightTitleView;
	CountDownNumberView leftNumberView;
	CountDownNumberView rightNumberView;
	
	private long targetTime;
	boolean isRunning = false;
	String leftValue ;
	String rightValue ;
	String leftUnit;
	String rightUnit ;
	String currentPrefix;
	private String andHaveText ;
	private String alreadyPassText;
	private String dayText ;
	private String hourText ;
	private String minText ;
	private String secText ;
	private String lastLeft="";
	private String lastRight="";

	private final int MSG_UPDATE = 1;
	private final int MSG_TICK = 2;
	private Handler handler = new CountDownHandler(this, Looper.getMainLooper());
	
	public NoticeCountDownView(Context context) {
		super(context);
		initViews(context);
	}
	
	public NoticeCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public NoticeCountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context){
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.notice_countdown_view, null);
	
		titleView = (TextView)view.findViewById(R.id.tv_notice_all_title);
		haiyouView = (TextView)view.findViewById(R.id.tv_haiyou);
		leftTitleView = (TextView)view.findViewById(R.id.tv_leftTitle);
		rightTitleView = (TextView)view.findViewById(R.id.tv_rightTitle);
		rootLayout = (LinearLayout)view.findViewById(R.id.ll_root);
		leftNumberView = (CountDownNumberView)view.findViewById(R.id.cdv_leftContent);
		rightNumberView = (CountDownNumberView)view.findViewById(R.id.cdv_rightContent);

		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		andHaveText = context.getString(R.string.andhave);
		alreadyPassText = context.getString(R.string.alreadypass);
		dayText = context.getString(R.string.day);
		hourText = context.getString(R.string.hour);
		minText = context.getString(R.string.min);
		secText = context.getString(R.string.sec);
	}
	
	public void setRootBackground(int resId){
		rootLayout.setBackgroundResource(resId);
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void setTime(long timeMillis){
		this.targetTime = timeMillis;
		startCountDown();
	}
	
	/**
	 * A targetTime of 0 or less stops ticking and leaves the previous display unchanged.
	 */
	final void getRemainTime(){
		Calendar now = Calendar.getInstance();
		currentPrefix = andHaveText;
		if(targetTime <= 0){
			stopCountDown();
		}else{
			long remainMills = targetTime - now.getTimeInMillis();
			// A past target is shown by its absolute distance, with the "already passed" prefix
			// instead of "and have".
			if(remainMills < 0){
				remainMills = -remainMills;
				currentPrefix = alreadyPassText;
			}
			// Example: 90,061,000 ms is 1 day, 1 h, 1 min and 1 s. Because day > 0, the view shows
			// day 1 and hour 1.
			int day = (int) (remainMills/24/60/60/1000);
			int hour = (int) ((remainMills%(24*60*60*1000)/3600000));
			int min = (int) (((remainMills%(24*60*60*1000))%3600000)/60000);
			int sec = (int) ((((remainMills%(24*60*60*1000))%3600000)%60000)/1000);

			if(day > 0){
				leftValue = AppUtils.formatNumber(day);
				leftUnit = dayText;
				rightValue = AppUtils.formatNumber(hour);
				rightUnit = hourText;
			}else if(hour > 0){
				leftValue = AppUtils.formatNumber(hour);
				leftUnit = hourText;
				rightValue = AppUtils.formatNumber(min);
				rightUnit = minText;
			}else{
				leftValue = AppUtils.formatNumber(min);
				leftUnit = minText;
				rightValue = AppUtils.formatNumber(sec);
				rightUnit = secText;
			}
			
			// An update is posted only when a displayed value changes. lastLeft and lastRight
			// start empty, so the first computation always posts.
			if(!lastLeft.equals(leftValue) || !lastRight.equals(rightValue)){
				lastLeft = leftValue;
				lastRight = rightValue;
				handler.sendEmptyMessage(MSG_UPDATE);
			}
		}
	}

	public void stopCountDown(){
		if(isRunning){
			isRunning = false;
		}
		// Removing pending MSG_TICK messages is what actually stops the loop. The flag alone does
		// not.
		handler.removeMessages(MSG_TICK);
	}

	private void startCountDown(){
		if(!isRunning){
			isRunning = true;
		}
		// Each call queues an immediate tick, even if one is already pending.
		handler.sendEmptyMessage(MSG_TICK);
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops main-looper ticks from continuing after the view leaves the window.
		stopCountDown();
	}
}
