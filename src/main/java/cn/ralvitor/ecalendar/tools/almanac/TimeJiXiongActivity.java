package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralvitor.ecalendar.bean.JiXiongItem;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the twelve two-hour periods of a day, each with its stem-branch, rating, clash and
 * suitable/avoid items. The current period is highlighted when the day is today.
 */
public class TimeJiXiongActivity extends EFragmentActivity implements View.OnClickListener{

	private int year;
	private int month;
	private int day;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int selectedIndex;
	private String[] shiChenNames;
	private String[] oldShiChenNames;
	private Button backButton;
	private Button shareButton;
	
	private CnNongLiManager nongLiManager;
	private ShareDialog shareDialog;
	private long[] nongLiDate;
	private ListView listView;
	private ArrayList<JiXiongItem> items = new ArrayList<JiXiongItem>();
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_jixiong_activity);
		setTheme((LinearLayout) findViewById(R.id.linearLayout));
		nongLiManager = new CnNongLiManager();
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", month);
		day = getIntent().getIntExtra("date", day);
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DATE);
		
		// Missing extras read as 0, and any zero part falls back to today's date.
		if (year == 0 || month == 0 || day == 0){
			year = currentYear;
			month = currentMonth;
			day = currentDay;
		}
		handler = new Handler();
		
		
		oldShiChenNames = getResources().getStringArray(
				R.array.str_old_shiji_array);
		shiChenNames = getResources().getStringArray(
				R.array.str_shichen_array);
		
		backButton = (Button)findViewById(R.id.btn_back);
		shareButton = (Button)findViewById(R.id.btn_share);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.listview);
		// The loop below reads entries 0 to 11, so this list must hold at least twelve.
		ArrayList<int[]> list = nongLiManager.calDayTimeCyclical(year,month,day);
		nongLiDate = nongLiManager.calGongliToNongli(year, month,day);
		
		AlmanacDatabase database = AlmanacDatabase.getInstance(getApplicationContext());
		
		for(int i = 0;i < 12;i++) {
			int[] time = list.get(i);
			JiXiongItem item = new JiXiongItem();
			item.shiChen  = shiChenNames[i];
			// time[0] % 10 indexes weekGlyphs and time[0] % 12 indexes yearGlyphs, e.g. 25 gives 5
			// and 1.
			item.ganZhi = AlmanacGlyphs.tenSingleGlyphs[time[0] % 10] +
				AlmanacGlyphs.twelveSingleGlyphs[time[0] % 12] + 
				"\ue6c6";
			item.jiXiong = time[1];
			item.chongSha = nongLiManager.calChongSha(time[0]);
			String time_yi_ji = AppUtils.getShiChenInfo(time[0]);
			// Needs at least seven '&'-separated parts; parts 0, 2, 6 and 1 are shown in that
			// order.
			String[] arr = time_yi_ji.split("&");
			item.info = arr[0] + " " + arr[2] + " "+ arr[6] + " " + arr[1] + " ";
			String[] strings = database.getShiChenYiJi((int)nongLiDate[5], i);
			// An empty entry shows the zanwu placeholder instead of a blank.
			if (TextUtils.isEmpty(strings[0])){
				item.yi = getString(R.string.zanwu);
			} else {
				item.yi = strings[0];
			}
			if (TextUtils.isEmpty(strings[1])){
				item.ji = getString(R.string.zanwu);
			} else {
				item.ji = strings[1];
			}
			items.add(item);
		}	
		// Only today gets a highlighted period. Other days use -1, and the list then scrolls to
		// the top.
		if (currentYear == year && currentMonth == month && currentDay == day){
			selectedIndex  = getCurrentShiChenIndex();
		} else {
			selectedIndex = -1;
		}
		
		YiJiAdapter adapter = new YiJiAdapter(this, selectedIndex);
		adapter.setItems(items);
		listView.setAdapter(adapter);
		listView.setSelection(selectedIndex != -1 ? selectedIndex : 0);
	}
	
	/**
	 * Two-hour slots begin at 23, e.g. hour 14 gives 7. Hours 23 and 0 reach the final return 0.
	 */
	private int getCurrentShiChenIndex(){
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= 23 && hour < 1){
			return 0;
		} else if (hour >= 1 && hour < 3){
			return 1;
		} else if (hour >= 3 && hour < 5){
			return 2;
		} else if (hour >= 5 && hour < 7){
			return 3;
		} else if (hour >= 7 && hour < 9){
			return 4;
		} else if (hour >= 9 && hour < 11){
			return 5;
		} else if (hour >= 11 && hour < 13){
			return 6;
		} else if (hour >= 13 && hour < 15){
			return 7;
		} else if (hour >= 15 && hour < 17){
			return 8;
		} else if (hour >= 17 && hour < 19){
			return 9;
		} else if (hour >= 19 && hour < 21){
			return 10;
		} else if (hour >= 21 && hour < 23){
			return 11;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		} else if (v == shareButton) {
			showShareDialog();
		}
	}
	
	/**
	 * Runs on the share click. It builds a fresh share dialog for the shown date and posts a toast
	 * task 100 ms after showing it.
	 */
	public void showShareDialog() {
		shareDialog = new ShareDialog(this);
		shareDialog.setShareInfo("中华万年历——黄历",
				buildShareText(), AppConstants.tempDir + "shot.jpg",
				"http://share.example/wnl/index.html?d=" + year
						+ AppUtils.formatTwoDigits(month) + AppUtils.formatTwoDigits(day)); 
		shareDialog.show();
	    handler.postDelayed(new TimeJiXiongScreenshotTask(this), 100);
	}
	
	private String buildShareText(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(year+"年").append(month + "月").append(day+"日");
		// Lunar month and day in nongLiDate[1] and [2] are 1-based, hence minus one for the array
		// index.
		buffer.append(CnNongLiManager.lunarMonth[(int)nongLiDate[1] - 1] + CnNongLiManager.lunarDate[(int)nongLiDate[2] - 1]);
		if (currentYear == year && currentMonth == month && currentDay == day){
			// For today, selectedIndex comes from getCurrentShiChenIndex and lies in 0..11.
			if(selectedIndex < items.size()){
				JiXiongItem item = items.get(selectedIndex);
				buffer.append(item.ganZhi+"时").append(item.shiChen).append(item.chongSha);
			}
		} else {
			// Other days show the cyclical month and day taken from nongLiDate[4] and [5].
			buffer.append(nongLiManager.cyclicalm((int)nongLiDate[4])  + "月");
			buffer.append(nongLiManager.cyclicalm((int)nongLiDate[5]) + "日");
			buffer.append("的时辰宜忌");
		}
		return buffer.toString();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.logEvent("page_view",-5, 4, 0, "", "");
	}
}
