package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows one drawn lot's text taken from the intent extras, and offers sharing it or saving it as a
 * calendar record.
 */
public class ResultActivity extends EFragmentActivity {

	private TextView qianNumberView;
	private TextView qianTimeView;
	private TextView qianTopicView;
	private TextView qianWordView;
	private TextView backgroundView;
	private TextView yearView;
	private TextView careerView;
	private TextView wealthView;
	private TextView selfView;
	private TextView familyView;
	private TextView spouseView;
	private TextView relocationView;
	private TextView fortuneView;
	private TextView healthView;
	private TextView friendsView;

	String qianOrder;
	String qianTitle;
	private String qianTime;
	String qianQuestion;
	String qianWord;
	private String qianBackground;
	private String[] interpretations = new String[0];
	private Button backButton;
	private RelativeLayout layout;
	private Context context;
	String[] menuItems;
	Button moreButton;
	ShareDialog shareDialog;
	/**
	 * Produces a four-digit year followed by a two-digit month and day, with no separators.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	int qianId;
	AdapterView.OnItemClickListener itemClickListener = new ResultItemClickListener(this);
	Handler handler = new ResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wongtaisin_result);
		// Is -1 when the extra is absent; the value still goes into the share URL.
		qianId = getIntent().getIntExtra("qianId", -1);
		context = this;
		initViews();
	}

	public String buildShareUrl() {
		// Builds the query gl=<today in yyyyMMdd>&id=<qianId>.
		String gl = "gl=" + dateFormat.format(Calendar.getInstance().getTime());
		String id = "&id=" + qianId;
		return "http://share.calendar.example/chouqian/index.html?" + gl + id;
	}

	private void initViews() {
		layout = (RelativeLayout) findViewById(R.id.layout_wongtaisin_result);
		setTheme(layout);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener(this));
		moreButton = (Button) findViewById(R.id.btn_more);
		moreButton.setOnClickListener(new MoreClickListener(this));
		qianNumberView = (TextView) findViewById(R.id.qian);
		qianTimeView = (TextView) findViewById(R.id.qian_time);
		qianTopicView = (TextView) findViewById(R.id.qianti);
		qianWordView = (TextView) findViewById(R.id.qianci);
		backgroundView = (TextView) findViewById(R.id.beijing);
		yearView = (TextView) findViewById(R.id.liunian);
		careerView = (TextView) findViewById(R.id.shiye);
		wealthView = (TextView) findViewById(R.id.caifu);
		selfView = (TextView) findViewById(R.id.zishen);
		familyView = (TextView) findViewById(R.id.jiating);
		spouseView = (TextView) findViewById(R.id.yinyuan);
		relocationView = (TextView) findViewById(R.id.yiju);
		fortuneView = (TextView) findViewById(R.id.mingyun);
		healthView = (TextView) findViewById(R.id.jiankan);
		friendsView = (TextView) findViewById(R.id.youyi);
		// The keys are taken by position in WongTaiSinView.columns, so indices 2 to 6 must match
		// the keys the intent was filled with.
		qianOrder = getIntent().getStringExtra(WongTaiSinView.columns[2]);
		qianTitle = getIntent().getStringExtra(WongTaiSinView.columns[3]);
		qianQuestion = getIntent().getStringExtra(WongTaiSinView.columns[4]);
		qianWord = getIntent().getStringExtra(WongTaiSinView.columns[5]);
		qianBackground = getIntent().getStringExtra(WongTaiSinView.columns[6]);
		qianTime = getIntent().getStringExtra("time");
		// Replaces the empty default. At least ten entries are needed, since indices 0 to 9 are
		// read here and in saveToCalendar. A missing extra yields null.
		interpretations = getIntent().getStringArrayExtra("others");
		qianNumberView.setText("第" + qianOrder + " " + qianTitle + "签");
		qianTimeView.setText(qianTime);
		// Each label is HTML so it shows in the label color. The appended extra text is parsed as
		// HTML as well.
		qianTopicView.setText(Html.fromHtml("<font color=\"#00334d\">签题：</font>"
				+ qianQuestion));
		qianWordView.setText(Html.fromHtml("<font color=\"#00334d\">签词：</font>"
				+ qianWord));
		backgroundView.setText(Html
				.fromHtml("<font color=\"#00334d\">签文背景：</font>"
						+ qianBackground));
		yearView.setText(Html.fromHtml("<font color=\"#00334d\">流年：</font>"
				+ interpretations[0]));
		careerView.setText(Html.fromHtml("<font color=\"#00334d\">事业：</font>"
				+ interpretations[1]));
		wealthView.setText(Html.fromHtml("<font color=\"#00334d\">财富：</font>"
				+ interpretations[2]));
		selfView.setText(Html.fromHtml("<font color=\"#00334d\">自身：</font>"
				+ interpretations[3]));
		familyView.setText(Html.fromHtml("<font color=\"#00334d\">家庭：</font>"
				+ interpretations[4]));
		spouseView.setText(Html.fromHtml("<font color=\"#00334d\">姻缘：</font>"
				+ interpretations[5]));
		relocationView
				.setText(Html.fromHtml("<font color=\"#00334d\">移居：</font>"
						+ interpretations[6]));
		fortuneView.setText(Html.fromHtml("<font color=\"#00334d\">命运：</font>"
				+ interpretations[7]));
		healthView.setText(Html.fromHtml("<font color=\"#00334d\">健康：</font>"
				+ interpretations[8]));
		friendsView.setText(Html.fromHtml("<font color=\"#00334d\">友谊：</font>"
				+ interpretations[9]));
	}

	/**
	 * Saves the lot as a record dated now. The notification time equals the start time.
	 */
	void saveToCalendar(int catId) {
		WeatherBean rd = new WeatherBean(true);
		Calendar calendar = Calendar.getInstance();
		rd.catId = catId;
		rd.startYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 stores 1 to 12.
		rd.startMonth = calendar.get(Calendar.MONTH) + 1;
		rd.startDate = calendar.get(Calendar.DATE);
		rd.startHour = calendar.get(Calendar.HOUR_OF_DAY);
		rd.startMinute = calendar.get(Calendar.MINUTE);
		rd.notifyYear = rd.startYear;
		rd.notifyMonth = rd.startMonth;
		rd.notifyDate = rd.startDate;
		rd.notifyHour = rd.startHour;
		rd.notifyMinute = rd.startMinute;
		rd.timeMillis = calendar.getTimeInMillis();
		rd.extraTime = System.currentTimeMillis();
		rd.lineType = 1;
		rd.subCatId = 0;
		rd.isRing = 0;
		// note is never null: a null or empty question becomes an empty string.
		rd.note = TextUtils.isEmpty(qianQuestion)?"":qianQuestion;
		// Lines are joined with <br>, while the share text uses newlines.
		rd.title = ("黄大仙灵签  " + "第" + qianOrder + " " + qianTime + "<br><br>第"
				+ qianOrder + " " + qianTitle + "签" + "<br><br>签题：" + qianQuestion
				+ "<br>签词：" + qianWord + "<br>签文背景：" + qianBackground + "<br>流年："
				+ interpretations[0] + "<br>事业：" + interpretations[1] + "<br>财富："
				+ interpretations[2] + "<br>自身：" + interpretations[3] + "<br>家庭："
				+ interpretations[4] + "<br>姻缘：" + interpretations[5] + "<br>移居："
				+ interpretations[6] + "<br>命运：" + interpretations[7] + "<br>健康："
				+ interpretations[8] + "<br>友谊：" + interpretations[9]);
		insertRecord(rd);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Every saved lot gets flag 5, sync state 0 and the same otherData tag. data is built before
	 * otherData and id are set.
	 */
	private void insertRecord(WeatherBean event) {
		CalendarDbManager helper = CalendarDbManager.getInstance(getApplicationContext());
		event.flag = 5;
		event.syncState = 0;
		event.data = event.toDataJson();
		event.otherData = "huangdaxianqian";
		long row = helper.insertCalendarEvent(event);
		// -1 from the insert means nothing was stored, so no reminder is scheduled and no toast is
		// shown.
		if(row != -1) {
			event.id = (int) row;
			ReminderManager.getInstance(getApplicationContext()).scheduleReminder(event.id, event.flag, event.lineType, event.subCatId);
			AppUtils.showToast(getApplicationContext(), "灵签保存到记录成功");
		}
	}

	@Override
	public boolean isScreenshotShare() {
		return true;
	}

	@Override
	public void showSharePopWindow(Uri imageUri) {
		// The dialog opens only if the image was prepared. It is created once, then reused with
		// fresh share info.
		if (AppUtils.prepareShareImage(this, imageUri)) {
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
				shareDialog.setScreenshotMode();
				shareDialog.setAddPostMode(true);
			}
			StringBuilder text = new StringBuilder();
			text.append("黄大仙灵签  " + "第" + qianOrder + "签 " + qianTitle + "\n");
			text.append("签题" + qianQuestion + "\n");
			text.append("签词" + qianWord);
			shareDialog.setShareInfo("中华万年历——黄大仙灵签", text.toString(), AppConstants.tempDir + "shot.jpg", buildShareUrl());
			shareDialog.show();
			// The screenshot is taken 100 ms after the dialog is shown.
			handler.postDelayed(new ActivityShareRunnable(this), 100);
		}
	}
}
