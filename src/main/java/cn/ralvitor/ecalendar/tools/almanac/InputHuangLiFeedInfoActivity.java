package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Form for name, sex, birth date and birth time. It saves them as one JSON string in
 * ECalendarPrefs, then either returns RESULT_OK (edit mode) or opens YunShiDetailActivity.
 */
public class InputHuangLiFeedInfoActivity extends EFragmentActivity implements View.OnClickListener{
	private Button backButton;
	private Button saveButton;
	private LinearLayout genderLayout;
	private LinearLayout genderToggleLayout;
	private LinearLayout birthDateLayout;
	private LinearLayout birthTimeLayout;
	private TextView sexText;
	TextView birthDateText;
	TextView birthTimeText;
	
	private EditText nameEdit;
	
	private TextView nameBgView;
	
	private ECalendarPrefs userInfoStore;
	
	private TextView boyText;
	private TextView girlText;
	
	private LinearLayout contentLayout;
	
	private GradientDrawable boyNormalBg;
	private GradientDrawable boySelectedBg;
	private GradientDrawable girlSelectedBg;
	private GradientDrawable girlNormalBg;

	private int sex = -1;
	private boolean isEdit = false;
	private String dateString;

	int birthYear;
	int birthMonth;
	int birthDay;
	int birthHour;
	int birthMinute;
	
	WheelDatePickerDialog dateWheelDialog;
	WheelDatePickerDialog timeWheelDialog;
	
	private TextView viewYunShiText;
	
	private ImageView topPicView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_input_huangli_feed_info);
		isEdit = getIntent().getBooleanExtra("isEdit", isEdit);
		dateString = getIntent().getStringExtra("date");
		initViews();
		// Must run after initViews, which is where contentLayout is looked up.
		setTheme(contentLayout);
	}

	private void initViews() {
		Calendar calendar = Calendar.getInstance();
		// Defaults to the current date and time. loadSavedInfo overwrites them when saved values
		// parse.
		birthYear = calendar.get(Calendar.YEAR);
		birthMonth = calendar.get(Calendar.MONTH)+1;
		birthDay = calendar.get(Calendar.DATE);
		birthHour = calendar.get(Calendar.HOUR_OF_DAY);
		birthMinute = calendar.get(Calendar.MINUTE);
		userInfoStore = ECalendarPrefs.getInstance(this);
		topPicView = (ImageView)findViewById(R.id.iv_top_pic);

		ViewGroup.LayoutParams params = topPicView.getLayoutParams();
		params.width = AppConstants.screenWidth;
		// The banner is half as tall as it is wide, e.g. 1080 gives 540.
		params.height = AppConstants.screenWidth * 8 / 16;
		topPicView.setLayoutParams(params);
		contentLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		boyText = (TextView)findViewById(R.id.tv_sex_boy);
		girlText = (TextView)findViewById(R.id.tv_sex_girl);
		nameBgView = (TextView)findViewById(R.id.tv_name_bg);
		nameEdit = (EditText)findViewById(R.id.edt_name);
		backButton = (Button)findViewById(R.id.btn_back);
		saveButton = (Button)findViewById(R.id.btn_save);
		sexText = (TextView)findViewById(R.id.tv_sex);
		viewYunShiText = (TextView)findViewById(R.id.tv_see_my_yunshi);
		birthDateText = (TextView)findViewById(R.id.tv_birthday_day);
		birthTimeText = (TextView)findViewById(R.id.tv_birthday_time);
		genderLayout = (LinearLayout)findViewById(R.id.layout1);
		genderToggleLayout = (LinearLayout)findViewById(R.id.layout2);
		birthDateLayout = (LinearLayout)findViewById(R.id.layout3);
		birthTimeLayout = (LinearLayout)findViewById(R.id.layout4);
		
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		genderToggleLayout.setOnClickListener(this);
		birthDateLayout.setOnClickListener(this);
		birthTimeLayout.setOnClickListener(this);
		viewYunShiText.setOnClickListener(this);
		
		
		
		// Needs the views above, and must run before the sex default below because it may set sex.
		loadSavedInfo();
		int cornerRadius = AppUtils.dipToPx(ApplicationManager.appContext, 2.0f);
		GradientDrawable nameBgDrawable = new GradientDrawable();
		nameBgDrawable.setColor(Color.WHITE);
		nameBgDrawable.setCornerRadius(cornerRadius);
		nameBgDrawable.setStroke(1, AppConstants.themeColorPrimary);
		// setBackground exists only from API 16; older devices take the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			nameBgView.setBackground(nameBgDrawable);
		} else {
			nameBgView.setBackgroundDrawable(nameBgDrawable);
		}
		if (boyNormalBg == null){
			boyNormalBg = new GradientDrawable();
			boyNormalBg.setColor(Color.WHITE);
			// Radii run in x,y pairs for top-left, top-right, bottom-right and bottom-left. The
			// boy shapes round the left corners and the girl shapes round the right corners, so
			// the two buttons join as one pill.
			boyNormalBg.setCornerRadii(new float[] { cornerRadius, cornerRadius,0,0,0,0,cornerRadius,cornerRadius });
			boyNormalBg.setStroke(1, AppConstants.themeColorPrimary);
		}
		if (girlSelectedBg == null){
			girlSelectedBg =  new GradientDrawable();
			girlSelectedBg.setColor(Color.WHITE);
			girlSelectedBg.setCornerRadii(new float[] {0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0 });
			girlSelectedBg.setStroke(1, AppConstants.themeColorPrimary);
		}
		if (boySelectedBg == null){
			boySelectedBg = new GradientDrawable();
			boySelectedBg.setColor(AppConstants.themeColorSecondary);
			boySelectedBg.setCornerRadii(new float[] { cornerRadius, cornerRadius,0,0,0,0,cornerRadius,cornerRadius });
		}
		if (girlNormalBg == null){
			girlNormalBg = new GradientDrawable();
			girlNormalBg.setColor(AppConstants.themeColorSecondary);
			girlNormalBg.setCornerRadii(new float[] {0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0 });
		}
		
		// With no saved sex, male (1) is preselected.
		if (sex == -1){
			sex = 1;
		}
		updateSexSelection(sex == 1);
	}
	
	/**
	 * The chosen side gets the filled secondary-colour shape and white text. The other side gets
	 * the white outlined shape and gray3 text. For male, that pairs boySelectedBg with
	 * girlSelectedBg.
	 */
	private void updateSexSelection(boolean isMale) {
		boyText.setTextColor(ApplicationManager.appContext.getResources().getColor(isMale ? R.color.white : R.color.gray3));
		girlText.setTextColor(ApplicationManager.appContext.getResources().getColor(isMale ? R.color.gray3 : R.color.white));
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			boyText.setBackground(isMale ? boySelectedBg : boyNormalBg);
			girlText.setBackground(isMale ? girlSelectedBg : girlNormalBg);
		} else {
			boyText.setBackgroundDrawable(isMale ? boySelectedBg : boyNormalBg);
			girlText.setBackgroundDrawable(isMale ? girlSelectedBg : girlNormalBg);
		}
	}

	private void loadSavedInfo() {
		try {
			String savedInfo = userInfoStore.getHuangLiFeedInfo();
			// With nothing saved, the fields are cleared and sex returns to -1 so onCreate applies
			// the default.
			if (TextUtils.isEmpty(savedInfo)){
				nameEdit.setText("");
				
				sexText.setText("");
				birthDateText.setText("");
				birthTimeText.setText("");
				sex = -1;
			} else {
				JSONObject jsonObject = new JSONObject(savedInfo);
				String name = jsonObject.optString("name","");
				// This local shadows the field and is copied to it further down.
				int sex = jsonObject.optInt("sex",-1);
				String birthDate = jsonObject.optString("birthday_date","");
				String[] dateItems = birthDate.split("-");
				// Only "y-m-d" with exactly three parts replaces the defaults. A non-numeric part
				// throws and is caught below, which leaves the later fields unfilled.
				if (dateItems.length == 3){
					birthYear = Integer.valueOf(dateItems[0]);
					birthMonth = Integer.valueOf(dateItems[1]);
					birthDay = Integer.valueOf(dateItems[2]);
				}
				String birthTime = jsonObject.optString("birthday_time","");
				String[] timeItems = birthTime.split(":");
				if (timeItems.length == 2){
					birthHour = Integer.valueOf(timeItems[0]);
					birthMinute = Integer.valueOf(timeItems[1]);
				}
				
				nameEdit.setText(name);
				// Puts the cursor after the restored name.
				nameEdit.setSelection(name.length());
				
				this.sex = sex;
				birthDateText.setText(birthDate);
				birthTimeText.setText(birthTime);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override 
	public void onClick(View v) {
		if (v.getId() == R.id.layout1){
			
		} else if (v.getId() == R.id.layout2){
			// Toggles between 1 and 0, since sex is never -1 once onCreate has finished.
			this.sex = (this.sex == 1) ? 0 : 1;
			updateSexSelection(this.sex == 1);
		} else if (v.getId() == R.id.layout3){
			showDatePicker();
		} else if (v.getId() == R.id.layout4){
			showTimePicker();
		} else if (v.getId() == R.id.tv_see_my_yunshi) {
			String name = nameEdit.getText().toString().trim();
			String birthday_date = birthDateText.getText().toString().trim();
			String birthday_time = birthTimeText.getText().toString().trim();

			// Name and birth date are required; birth time may be empty.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday_date)) {
				AppUtils.showToast(this, "请填写完相应的个人信息");
				return;
			}
			try {
				// Limit is 15 UTF-8 bytes: five three-byte Chinese characters pass, six do not,
				// and fifteen ASCII letters pass.
				if (name.getBytes("UTF-8").length > 15 ) {
					nameEdit.setError(Html.fromHtml("<font color=\"#000000\">"+
							getResources().getString(R.string.wrongName2) +"</font>"));
					nameEdit.requestFocus();
					return;
				}			
			} catch (Exception e) {
				
			}
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name",name);
				jsonObject.put("sex", sex);
				jsonObject.put("birthday_date", birthday_date);
				jsonObject.put("birthday_time", birthday_time);
				userInfoStore.setHuangLiFeedInfo(jsonObject.toString());
				// In edit mode the caller gets RESULT_OK. Otherwise the detail page opens with the
				// same date extra.
				if (isEdit){
					setResult(RESULT_OK);
				}
				else{
					Intent intent = new Intent(this,YunShiDetailActivity.class);
					intent.putExtra("date", dateString);
					startActivity(intent);
				}
				// Reached only when building and storing the JSON succeeded.
				finish();
			} catch (Exception e){
				e.printStackTrace();
			}
			
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
	private void showDatePicker() {
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
		if (dateWheelDialog == null || !dateWheelDialog.isShowing()) {
			dateWheelDialog = new WheelDatePickerDialog(InputHuangLiFeedInfoActivity.this, true,
					birthYear, birthMonth, birthDay);
			dateWheelDialog.setPositiveButton(getResources().getString(R.string.btn_ok),
					new LunarPickConfirmListener(this));
			dateWheelDialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
					new DialogCancelListener(this));
			dateWheelDialog.show();
		}
	}
	
	private void showTimePicker(){
		if (timeWheelDialog == null || !timeWheelDialog.isShowing()) {
			timeWheelDialog = new WheelDatePickerDialog(InputHuangLiFeedInfoActivity.this, birthHour, birthMinute);
			timeWheelDialog.setPositiveButton(getResources().getString(R.string.btn_ok),
					new TimePickConfirmListener(this));
			timeWheelDialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
					new TimePickCancelListener(this));
			timeWheelDialog.show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.logEvent("page_view",-2, 4, 0, "", "");
	}
}
