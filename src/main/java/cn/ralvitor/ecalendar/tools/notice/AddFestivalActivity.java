package cn.ralvitor.ecalendar.tools.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EGuideDataFragmentActivity;
import cn.ralvitor.ecalendar.common.GlobalData;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;
import cn.ralvitor.ecalendar.tools.life.LifePublishRelativeLayout;
import cn.ralvitor.ecalendar2.R;

/**
 * Screen for adding or editing a birthday, memorial or countdown entry. Each of the three types
 * has its own tab and fragment, and only the active one is saved.
 */
public class AddFestivalActivity extends EGuideDataFragmentActivity implements View.OnClickListener {
	public interface FestivalDataListener {
		void onDataChanged(int year, int month, int date, int hour, int minute, int repeat, boolean isLunar);
	}

	private LifePublishRelativeLayout publishLayout;
	private FrameLayout transparentLayer;
	
	@Override
	public boolean isUseGestureView(){
		return false;
	}
	
	@Override
	protected boolean isTranslucentStatusEnabled() {
		return false;
	}

	/**
	 * Set from the "sub_catid" extra. 1003 means birthday, 1004 memorial and 1005 countdown.
	 */
	public int subCatId = 1003;
	/**
	 * 根据这个Id来进行区分
	 */
	private int catId = -1;
	/**
	 * 生日项目类型
	 */
	private final int typeBirthday = 1;
	/**
	 * 纪念日项目类型
	 */
	private final int typeMemorial = 2;
	/**
	 * 倒计时类型
	 */
	private final int typeCountdown = 3;

	/**
	 * Only ever holds typeBirthday, typeMemorial or typeCountdown, so showFragment always finds a
	 * fragment for it.
	 */
	int currentType = typeBirthday;
	boolean isProcessing = false;
	boolean isSaveRequested = false;
	private ConfirmDialog inputDialog = null;

	private Button backButton, saveButton;
	private RelativeLayout birthdayToggle;
	private RelativeLayout memorialToggle;
	private RelativeLayout countdownToggle;
	private TextView birthdayTitle;
	private ImageView birthdayIcon;
	private TextView memorialTitle;
	private ImageView memorialIcon;
	private TextView countdownTitle;
	private ImageView countdownIcon;
	LinearLayout dateTimeLayout;
	DateTimeWheelView festivalPicker;
	private Context appContext;

	private FestivalRecordBean festivalBean;
	
	AddBirthdayFragment birthdayFragment;
	MemorialFragment memorialFragment;
	AddCountdownFragment countdownFragment;
	
	private Animation slideInAnim;
	private Animation slideOutAnim;

	Handler uiHandler = new FestivalHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.activity_add_festival);
		initData();
		initViews();
		initState();
	}

	/**
	 * Date extras default to 0 when absent. argsBundle is a field initializer, so it already
	 * exists here.
	 */
	private void initData() {
		subCatId = getIntent().getIntExtra("sub_catid", 1003);
		currentType = typeForSubCatId(subCatId);
		argsBundle.putInt("year", getIntent().getIntExtra("year", 0));
		argsBundle.putInt("month", getIntent().getIntExtra("month", 0));
		argsBundle.putInt("date", getIntent().getIntExtra("date", 0));
		festivalBean = new FestivalRecordBean();
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		slideInAnim.setDuration(300);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
		slideOutAnim.setDuration(300);
	}

	/**
	 * updateTabColors must run before updateToggleVisibility. The latter hides the active tab's
	 * icon, and calling updateTabColors afterwards would show it again.
	 */
	private void initState() {
		updateTabColors(currentType);
		// When editing preloaded data or a stored entry, only the current type's tab stays visible
		// and it no longer reacts to clicks.
		if (usePreloadData && preloadData != null) {
			updateToggleVisibility(currentType);
		} else {
			catId = getIntent().getIntExtra("catid", -1);
			if (catId != -1) {
				updateToggleVisibility(currentType);
				try {
					// Exceptions are only printed, so the screen still opens with a partly filled
					// or empty bean.
					loadEventFromDb();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		showFragment(currentType);
	}

	/**
	 * The first visit to a tab creates its fragment and gives it the shared argsBundle and
	 * festivalBean. Later visits reuse that fragment and only move focus to its text field.
	 */
	private void showFragment(int type) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		String tag = "";
		BaseFragment3 fragment = null;
		if (type == typeBirthday) {
			tag = "addBirthdayFragment";
			if (birthdayFragment == null) {
				birthdayFragment = new AddBirthdayFragment();
				birthdayFragment.setArguments(argsBundle);
				birthdayFragment.setData(usePreloadData, preloadData, catId == -1, festivalBean);
				birthdayFragment.setListener(fragmentListener);
			} else {
				birthdayFragment.focusName();
			}
			fragment = birthdayFragment;
		} else if (type == typeMemorial) {
			tag = "addMemorialFragment";
			if (memorialFragment == null) {
				memorialFragment = new MemorialFragment();
				memorialFragment.setArguments(argsBundle);
				memorialFragment.setData(usePreloadData, preloadData, catId == -1, festivalBean);
				memorialFragment.setListener(fragmentListener);
			} else {
				memorialFragment.focusTitle();
			}
			fragment = memorialFragment;
		} else if (type == typeCountdown) {
			tag = "addCountdownFragment";
			if (countdownFragment == null) {
				countdownFragment = new AddCountdownFragment();
				countdownFragment.setArguments(argsBundle);
				countdownFragment.setEventData(usePreloadData, preloadData, catId == -1, festivalBean);
				countdownFragment.setListener(fragmentListener);
			} else {
				countdownFragment.focusTitle();
			}
			fragment = countdownFragment;
		}

		transaction.replace(R.id.ll_contains, fragment, tag);
		transaction.addToBackStack(null);
		// Commits even after state has been saved, so a switch made at that point may be lost if
		// the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	private void updateToggleVisibility(int type) {
		if (type == typeBirthday) {
			birthdayToggle.setVisibility(View.VISIBLE);
			birthdayToggle.setClickable(false);
			birthdayIcon.setVisibility(View.GONE);
			memorialToggle.setVisibility(View.GONE);
			countdownToggle.setVisibility(View.GONE);
		} else if (type == typeMemorial) {
			birthdayToggle.setVisibility(View.GONE);
			memorialToggle.setVisibility(View.VISIBLE);
			memorialToggle.setClickable(false);
			memorialIcon.setVisibility(View.GONE);
			countdownToggle.setVisibility(View.GONE);
		} else if (type == typeCountdown) {
			birthdayToggle.setVisibility(View.GONE);
			memorialToggle.setVisibility(View.GONE);
			countdownToggle.setVisibility(View.VISIBLE);
			countdownToggle.setClickable(false);
			countdownIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Unknown ids fall back to birthday, the same as 1003.
	 */
	private int typeForSubCatId(int subCatId) {
		int type = typeBirthday;
		if (1003 != subCatId) {
			if (1005 == subCatId) {
				type = typeCountdown;
			} else if (1004 == subCatId) {
				type = typeMemorial;
			}
		}

		return type;
	}

	private void initViews() {
		publishLayout = (LifePublishRelativeLayout) findViewById(R.id.rl_root);
		setTheme(publishLayout);
		publishLayout.setResizeableScrollViewListener(new LayoutChangeListener(this));

		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (Button) findViewById(R.id.btn_save);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		birthdayToggle = (RelativeLayout) findViewById(R.id.ll_togglebutton_1);
		memorialToggle = (RelativeLayout) findViewById(R.id.ll_togglebutton_2);
		countdownToggle = (RelativeLayout) findViewById(R.id.ll_togglebutton_3);
		birthdayToggle.setOnClickListener(this);
		memorialToggle.setOnClickListener(this);
		countdownToggle.setOnClickListener(this);

		birthdayTitle = (TextView) findViewById(R.id.text_title_bir);
		birthdayIcon = (ImageView) findViewById(R.id.imageView_bir);
		countdownTitle = (TextView) findViewById(R.id.text_title_countdown);
		countdownIcon = (ImageView) findViewById(R.id.imageView_countdown);
		memorialTitle = (TextView) findViewById(R.id.text_title_memorial);
		memorialIcon = (ImageView) findViewById(R.id.imageView_memorial);

		dateTimeLayout = (LinearLayout) findViewById(R.id.ll_date_time);
		transparentLayer = (FrameLayout) findViewById(R.id.fl_trans);
		transparentLayer.setOnTouchListener(new TouchHideListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		} else if (v == saveButton) {
			// Collapses the date picker and hides every fragment's keyboard before validating.
			if(dateTimeLayout.getVisibility() == View.VISIBLE){
				setDateTimeVisible(false);
			}	
			notifyFragmentsReset();
			// Stays 0 if the active fragment was never created, yet the result is still RESULT_OK.
			long savedCatId = 0;
			if (currentType == typeBirthday) {
				if (birthdayFragment != null) {
					// An empty name or title opens the prompt dialog and cancels the save. Only
					// the birthday tab also runs validate().
					if (birthdayFragment.isNameEmpty()) {
						showBirthdayDialog();
						return;
					} else {
						if (!birthdayFragment.checkSmsInfo()) {
							return;
						}
						savedCatId = birthdayFragment.saveReminder();
					}
				}
			} else if (currentType == typeMemorial) {
				if (memorialFragment != null) {
					if (memorialFragment.isTitleEmpty()) {
						showBirthdayDialog();
						return;
					}
					savedCatId = memorialFragment.saveEvent();
				}
			} else if (currentType == typeCountdown) {
				if (countdownFragment != null) {
					if (countdownFragment.isTitleEmpty()) {
						showBirthdayDialog();
						return;
					}
					savedCatId = countdownFragment.saveEvent();
				}
			}
			
			// A successful save from preloaded data clears GlobalData.preloadData so it is not
			// applied again.
			if(savedCatId > 0 && usePreloadData && preloadData != null){
				GlobalData.preloadData = null;
				if(guideId != -1){
					de.greenrobot.event.EventBus.getDefault().post(new ItemState(guideId));
				}
			}

			setResult(Activity.RESULT_OK);
			close();
		} else if (v == birthdayToggle) {
			switchTab(typeBirthday);
		} else if (v == memorialToggle) {
			switchTab(typeMemorial);
		} else if (v == countdownToggle) {
			switchTab(typeCountdown);
		}
	}
	
	/**
	 * One dialog instance is shared by all tabs. Its buttons and message are reset on every call
	 * so the text matches the current type.
	 */
	private void showBirthdayDialog() {
		if (inputDialog == null) {
			inputDialog = new ConfirmDialog(this);
			inputDialog.setTitle(R.string.birth_dialog_title);
		}
		inputDialog.setPositiveButton(getString(R.string.birth_input), new TabClickListener(this));
		inputDialog.setNegativeButton(getString(R.string.birth_cancle), new CloseClickListener(this));
		if (currentType == typeBirthday) {
			inputDialog.setMessage(getString(R.string.birth_tip));
		} else if (currentType == typeMemorial) {
			inputDialog.setMessage(getString(R.string.birth_mem));
		} else if (currentType == typeCountdown) {
			inputDialog.setMessage(getString(R.string.birth_cnt));
		}
		inputDialog.show();
	}

	/**
	 * Clicking the tab that is already active does nothing, so its fragment is not replaced again.
	 */
	public void switchTab(int tabType) {
		if (currentType != tabType) {
			if (tabType == typeBirthday) {
				currentType = typeBirthday;
			} else if (tabType == typeMemorial) {
				currentType = typeMemorial;
			} else if (tabType == typeCountdown) {
				currentType = typeCountdown;
			}
			updateTabColors(currentType);
			showFragment(currentType);
		}
	}

	private void updateTabColors(int tabType) {
		if (tabType == typeBirthday) {
			birthdayTitle.setTextColor(AppConstants.themeColorPrimary);
			birthdayIcon.setBackgroundColor(AppConstants.themeColorPrimary);
			birthdayIcon.setVisibility(View.VISIBLE);
			memorialTitle.setTextColor(getResources().getColor(R.color.black_50));
			memorialIcon.setVisibility(View.GONE);
			countdownTitle.setTextColor(getResources().getColor(R.color.black_50));
			countdownIcon.setVisibility(View.GONE);
		} else if (tabType == typeMemorial) {
			birthdayTitle.setTextColor(getResources().getColor(R.color.black_50));
			birthdayIcon.setVisibility(View.GONE);
			memorialTitle.setTextColor(AppConstants.themeColorPrimary);
			memorialIcon.setVisibility(View.VISIBLE);
			memorialIcon.setBackgroundColor(AppConstants.themeColorPrimary);
			countdownTitle.setTextColor(getResources().getColor(R.color.black_50));
			countdownIcon.setVisibility(View.GONE);
		} else if (tabType == typeCountdown) {
			birthdayTitle.setTextColor(getResources().getColor(R.color.black_50));
			birthdayIcon.setVisibility(View.GONE);
			memorialTitle.setTextColor(getResources().getColor(R.color.black_50));
			memorialIcon.setVisibility(View.GONE);
			countdownIcon.setVisibility(View.VISIBLE);
			countdownTitle.setTextColor(AppConstants.themeColorPrimary);
			countdownIcon.setBackgroundColor(AppConstants.themeColorPrimary);
		}
	}
	
	void setDateTimeVisible(boolean visible){
		if(visible){
			dateTimeLayout.setAnimation(slideInAnim);
			dateTimeLayout.setVisibility(View.VISIBLE);
		}else{
			dateTimeLayout.setAnimation(slideOutAnim);
			dateTimeLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onClose(){
		super.onClose();
		notifyFragmentsReset();
	}
	
	private Bundle argsBundle = new Bundle();
	FestivalDataListener fragmentListener = new PickerShowListener(this);
	DateTimeWheelView.DateTimeListener pickerListener = new PickerResultListener(this);
	
	/**
	 * Reads columns by fixed position, 0 to 30. The order must match the columns returned by
	 * queryEventById. The cursor is closed whether or not a row was found.
	 */
	private void loadEventFromDb() {
		Cursor cursor = CalendarDbManager.getInstance(appContext).queryEventById(catId);
		if (cursor != null && cursor.moveToFirst()) {
			festivalBean.id = cursor.getInt(0);
			festivalBean.serverId = cursor.getString(1);
			festivalBean.flag = cursor.getInt(2);
			festivalBean.syncState = cursor.getInt(3);
			festivalBean.txTime = cursor.getLong(4);
			festivalBean.lineType = cursor.getInt(5);
			String title = cursor.getString(6);
			// Strips tag-like markup non-greedily, so "<b>Hi</b>" becomes "Hi". A null title
			// throws here, and initState catches it.
			festivalBean.title = title.replaceAll("<.*?>", "");
			festivalBean.note = cursor.getString(7);
			festivalBean.catId = cursor.getInt(8);
			festivalBean.isRing = cursor.getInt(9);
			festivalBean.ring = cursor.getString(10);
			festivalBean.isNormal = cursor.getInt(11);
			festivalBean.startYear = cursor.getInt(12);
			festivalBean.startMonth = cursor.getInt(13);
			festivalBean.startDate = cursor.getInt(14);
			festivalBean.startHour = cursor.getInt(15);
			festivalBean.startMinute = cursor.getInt(16);
			festivalBean.notifyYear = cursor.getInt(17);
			festivalBean.notifyMonth = cursor.getInt(18);
			festivalBean.notifyDate = cursor.getInt(19);
			festivalBean.notifyHour = cursor.getInt(20);
			festivalBean.notifyMinute = cursor.getInt(21);
			festivalBean.advance = cursor.getLong(22);
			festivalBean.cycle = cursor.getInt(23);
			festivalBean.cycleWeek = cursor.getInt(24);
			festivalBean.data = cursor.getString(25);
			festivalBean.otherData = cursor.getString(26);
			festivalBean.timeMillis = cursor.getLong(27);
			festivalBean.subCatId = cursor.getInt(28);
			festivalBean.formatVersionCode = cursor.getInt(29);
			festivalBean.extraTime = cursor.getLong(30);
			
			// When isNormal is 0, a start date above 30 is capped, so 31 becomes 30.
			if((festivalBean.isNormal == 0) && (festivalBean.startDate > 30)){
				festivalBean.startDate = 30;
			}
			festivalBean.setRing(festivalBean.data);
			// A memorial (1004) with neither cycle nor start year set is given cycle 1.
			if (1004 == festivalBean.subCatId) {
				if(festivalBean.cycle == 0
						&& festivalBean.startYear == 0){
					festivalBean.cycle = 1;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	final void notifyFragmentsReset() {
		if(birthdayFragment != null){
			birthdayFragment.hideKeyboard();
		}
		if(memorialFragment != null){
			memorialFragment.hideKeyboard();
		}
		if(countdownFragment != null){
			countdownFragment.hideKeyboard();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Back first collapses an open date picker and only closes the screen on a second press. The
	 * key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dateTimeLayout.getVisibility() == View.VISIBLE){
				setDateTimeVisible(false);
			}else{
				close();
			}
			handled = true;
		} else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
