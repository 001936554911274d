package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Popup that shows one note's date, weekday, lunar date, time and weather remark, and opens wheel
 * pickers to change the date or time.
 */
public class NoteDatePopup implements View.OnClickListener {
	//UI
	private TextView dayText;
	private TextView yearMonthText;
	private TextView weekdayText;
	private TextView lunarText;
	private TextView timeText;
	private TextView runText;
	private TextView solarText;
	TextView remarkText;
	private ImageView timeArrow;
	private LinearLayout timeRow;
	private LinearLayout groupRow;
	private RelativeLayout dateRow;
	private String[] weekNames;
	
	WheelDatePickerDialog picker;
	OnDateChangedListener listener;
	
	WeatherBean note = null;
	String accountKey = "";
	private boolean editable = true;
	//状态与数据
	private LayoutInflater inflater = null;
	private PopupWindow popup = null;
	Handler handler = new DayInfoHandler(this);
	
	Activity activity ;
	AppSettings dataManager;
	
	
	public NoteDatePopup(){
		
	}
	
	/**
	 * Shows the popup at once and then fills it. initPopup must run before bindNote, because
	 * bindNote writes into the views that initPopup looks up. x and y are the popup's width and
	 * height.
	 */
	public NoteDatePopup(View parent,Activity activity,WeatherBean note,boolean editable,int x,int y){
		this.activity = activity;
		this.note = note;
		this.editable = editable;
		this.dataManager = AppSettings.getInstance(activity);
		
		initPopup(parent,x,y);
		this.bindNote(note);
	}

	public WeatherBean getNote() {
		return note;
	}

	public void setNote(WeatherBean note) {
		this.note = note;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public void hidePopup(){
		if(popup != null && popup.isShowing())
			popup.dismiss();
	}
	
	public boolean isPopupShowing(){
		if( popup != null && popup.isShowing()){
			// 无论是否显示，始终返回false
		}
		return false;
	}
	
	public void showPopup(View parent){
		if(popup != null){
			//设置获取焦点
			popup.setFocusable(true);
			//显示在标题下部
			popup.showAsDropDown(parent);
		}
	}
	
	//初始化popup
	private void initPopup(View parent,int x,int y){
		inflater = LayoutInflater.from(activity);		
		View pView = inflater.inflate(R.layout.addnote_dialog, null);
		pView.setBackgroundResource(R.drawable.action_bg);
		popup = new PopupWindow(pView, x, y);
		//设置popup背景
		popup.setBackgroundDrawable(new BitmapDrawable());
		// A background drawable is set so that touches outside the popup can dismiss it.
		popup.setOutsideTouchable(true);
		
		// Index 0 of this array is used for Sunday, matching Calendar.DAY_OF_WEEK, which starts at
		// 1 (see weekdayName).
		weekNames = activity.getResources().getStringArray(R.array.zhouX);
		dayText = (TextView)pView.findViewById(R.id.textView6);
		lunarText = (TextView)pView.findViewById(R.id.textView_date);
		solarText = (TextView)pView.findViewById(R.id.textView3);
		remarkText = (TextView)pView.findViewById(R.id.textView4);
		timeText = (TextView)pView.findViewById(R.id.group_time);
		runText = (TextView)pView.findViewById(R.id.textView_run);
		timeArrow = (ImageView)pView.findViewById(R.id.time_arrow);
		yearMonthText = (TextView)pView.findViewById(R.id.textView1);
		weekdayText = (TextView)pView.findViewById(R.id.textView7);
				
		dateRow = (RelativeLayout)pView.findViewById(R.id.layout_time);
		timeRow = (LinearLayout)pView.findViewById(R.id.linearLayout_hourMin);
		dateRow.setOnClickListener(this);
		timeRow.setOnClickListener(this);
		
		popup.setFocusable(true);
		popup.showAsDropDown(parent);
	}	
	
	@Override
	public void onClick(View v) {
		if(v == dateRow){
			// Only one date picker at a time: a tap while it is showing does nothing. The time row
			// always builds a new picker and replaces the reference.
			if(picker == null || !picker.isShowing()){
				picker = new WheelDatePickerDialog(activity, true,note.startYear,note.startMonth,note.startDate);
				picker.init();
				picker.setTitle(activity.getResources().getString(R.string.select_date_title));
				picker.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new NoteDatePickListener(this));
				picker.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
				picker.show();
			}
		}else if(v == timeRow){
			picker = new WheelDatePickerDialog(activity,note.startHour,note.startMinute);
			picker.init();
			picker.setTitle(activity.getResources().getString(R.string.select_time_title));
			picker.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new NoteTimePickListener(this));
			picker.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
			picker.show();
		}else if(v == groupRow){
			Intent i = new Intent(activity,NoteBookGroupActivity.class);
			activity.startActivityForResult(i, 7);
		}
	}
	
	/**
	 * Redraws every view from the note. The note and note.weather must be non-null, since equals
	 * is called on weather.
	 */
	public void bindNote(WeatherBean note){
		this.note = note;
		if(editable){
			dateRow.setEnabled(true);
		}else{
			dateRow.setEnabled(false);
		}
		solarText.setText(note.city);
		dayText.setText(note.startDate+"");
		yearMonthText.setText(note.startYear+"-"+note.startMonth+"-");
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based while note.month is 1-based, so March is stored as 3 and set
		// as 2.
		calendar.set(note.startYear,note.startMonth-1,note.startDate,note.startHour,note.startMinute);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		weekdayText.setText(weekdayName(weekday));
		
		timeText.setText(AppUtils.formatTime(note.startHour,note.startMinute));	
		CnNongLiManager cnMgrLun = new CnNongLiManager();
		long[] muLong = cnMgrLun.calGongliToNongli(note.startYear, note.startMonth, note.startDate);
		// Elements 1 and 2 hold the lunar month and day, 1-based, and index the name tables.
		// Element 6 equal to 1 shows the R.string.run label.
		lunarText.setText(CnNongLiManager.lunarMonth[(int)muLong[1] - 1]+ CnNongLiManager.lunarDate[(int)muLong[2]-1]);
		runText.setText(muLong[6] == 1? activity.getResources().getString(R.string.run):"");
		if(!note.weather.equals("")){
			remarkText.setVisibility(View.VISIBLE);
			remarkText.setText(note.weather);
		}else{
			remarkText.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday) to weekNames[0..6]. Any other value
	 * gives an empty string.
	 */
	private String weekdayName(int weekday){
		String name = "";
		if(weekday == 1){//周日
			name = weekNames[0];
		}else if(weekday == 2){//周一
			name = weekNames[1];
		}else if(weekday == 3){//周二
			name = weekNames[2];
		}else if(weekday == 4){//周三
			name = weekNames[3];
		}else if(weekday == 5){//周四
			name = weekNames[4];
		}else if(weekday == 6){//周五
			name = weekNames[5];
		}else if(weekday == 7){//周六
			name = weekNames[6];
		}
		return name;
	}
	
	/**
	 * Stores the first city-pair value as both the note's city and the key the thread queries
	 * with, then fetches weather off the UI thread. The result comes back through handler. The
	 * arguments go in as month, year, day to match the thread's constructor.
	 */
	void loadDayInfo(int year , int month,int day){
		accountKey = dataManager.getCityPairFirst();
		note.city = accountKey;
		Thread thread = new DayInfoLoadThread(this,month,year,day);
		thread.start();
		
	}

	public interface OnDateChangedListener{
		void onDateChanged(int year, int month, int day);
	}
	public void setOnDateChangedListener(OnDateChangedListener listener){
		this.listener = listener;
	}
}
