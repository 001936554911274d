package cn.ralvitor.ecalendar.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.search.SearchBarView;
import cn.ralvitor.ecalendar.tools.alarm.AlarmFragment;
import cn.ralvitor.ecalendar.tools.notebook.NoteBookFragment;
import cn.ralvitor.ecalendar.tools.notice.FestivalTabsFragment;
import cn.ralvitor.ecalendar.tools.notice.NoticeTabsFragment;
import cn.ralvitor.ecalendar.tools.notice.PageSelectListener;
import cn.ralvitor.ecalendar.tools.todo.TodoFragment;
import cn.ralvitor.ecalendar2.R;

public class UGCDataListActivity extends EFragmentActivity {
	Activity activity;
	Button backButton;
	/**
	 * Selects the page, 0 to 5, matching ListItem.itemType in NoticeManagerFragment. Defaults to 1
	 * when intent_pos is missing.
	 */
	int position = 1;
	NoteBookFragment noteFragment;
	RecordFragment scheduleFragment;
	NoticeTabsFragment festivalFragment;
	private FestivalTabsFragment noticeFragment;
	private AlarmFragment alarmFragment;
	private TodoFragment todoFragment;
	private PageSelectListener noticeCallback = new GestureModeListener(this);
	private SearchBarView searchBar;// 搜索框
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_ugc_data_list);
		position = getIntent().getIntExtra("intent_pos",1);
		initViews();
		showFragment();
	}

	private void initViews() {
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		setTheme(rootLayout);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(backClickListener);

		searchBar = (SearchBarView) findViewById(R.id.search_bar_view);
		searchBar.setPOS_TYPE(position);
		searchBar.initView(this, 3);
		searchBar.setSearchBarCallBack(searchCallback);

		titleView = (TextView) findViewById(R.id.text_title);
		String[] titlelist = getResources().getStringArray(R.array.record_manager_titles);
		// Positions 0, 1, 2 and 4 index record_manager_titles, so the array needs at least five
		// entries. 3 and 5 use their own strings. Any other value leaves the title unset.
		switch (position) {
		case 0:
			titleView.setText(titlelist[position]);
			break;
		case 1:
			titleView.setText(titlelist[position]);// 日程
			break;
		case 2:
			titleView.setText(titlelist[position]);
			break;
		case 3:
			titleView.setText(getString(R.string.festival_and_jieqi));// 节日与节气
			break;
		case 4:
			titleView.setText(titlelist[position]);
			break;
		case 5:
			titleView.setText(getString(R.string.festival));// 节日
			break;
		}
	}
	/**
	 * Each fragment is created once and reused; listeners are attached only on first creation. A
	 * position outside 0 to 5 commits an empty transaction and leaves ll_content empty.
	 */
	private void showFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (position == 0) {
			if (todoFragment == null) {
				todoFragment = TodoFragment.newInstance(true);
			}
			ft.replace(R.id.ll_content, todoFragment);
		} else if (position == 1) {
			if (scheduleFragment == null) {
				scheduleFragment = RecordFragment.newInstance(true);
			}
			ft.replace(R.id.ll_content, scheduleFragment);
		} else if (position == 2) {
			if (noteFragment == null) {
				noteFragment = NoteBookFragment.newInstance(true);
				noteFragment.setVisibilityListener(new GestureSwitchListener(this));
			}
			ft.replace(R.id.ll_content, noteFragment);
		} else if (position == 3) {
			if (noticeFragment == null) {
				noticeFragment = FestivalTabsFragment.newInstance();
				noticeFragment.setPageCallback(noticeCallback);
			}
			ft.replace(R.id.ll_content, noticeFragment);
		} else if (position == 4) {
			if (alarmFragment == null) {
				alarmFragment = AlarmFragment.newInstance(true);
			}
			ft.replace(R.id.ll_content, alarmFragment);
		} else if (position == 5) {
			if (festivalFragment == null) {
				festivalFragment = NoticeTabsFragment.newInstance(true);
				festivalFragment.setPageSelectListener(noticeCallback);
			}
			ft.replace(R.id.ll_content, festivalFragment);
		}
		 // commitAllowingStateLoss lets the commit go ahead even after state was saved, at the
		 // cost of that change being lost on restore.
		 ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to both fragments whichever page is shown; each is skipped while it is still
		// null.
		super.onActivityResult(requestCode, resultCode, data);
		// 需要两个fragment都有执行
		if (noteFragment != null)
			noteFragment.onActivityResult(requestCode, resultCode, data);
		if (scheduleFragment != null)
			scheduleFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 只通知当前的position对应的fragment显示或隐藏
	 */
	private void setFragmentsVisible(boolean isVisible) {
		// Positions 3 and 5 are never notified here.
		if (position == 0) {
			if (todoFragment != null) {
				todoFragment.setSelected(isVisible);
			}
		} else if (position == 1) {
			if (scheduleFragment != null) {
				scheduleFragment.setSelected(isVisible);
			}
		} else if (position == 2) {
			if (noteFragment != null) {
				noteFragment.setSelected(isVisible);
			}
		} else if (position == 4) {
			if (alarmFragment != null) {
				alarmFragment.setSelected(isVisible);
			}
		}
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onClose() {
		super.onClose();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves an active search. Only when no search is open does normal back
		// handling run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (searchBar != null && searchBar.getIsNeedQuitSearch()) {
				searchBar.quitSearch();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface VisibilityListener {
		public void onVisibilityChanged(boolean isChangePos);
	}
	
	@Override
	protected void onResume() {
		// page_view ids -2 to -7 are keyed by position. Position 0 logs -6 and 3 logs -7.
		setFragmentsVisible(true);
		if(position == 2){
			StatisticsUtils.logEvent("page_view", -2, 22, 0, "", "");
		}else if(position == 1){
			StatisticsUtils.logEvent("page_view", -3, 22, 0, "", "");
		}else if(position == 5){
			StatisticsUtils.logEvent("page_view", -4, 22, 0, "", "");
		}else if(position == 4){
			StatisticsUtils.logEvent("page_view", -5, 22, 0, "", "");
		}else if(position == 0){
			StatisticsUtils.logEvent("page_view", -6, 22, 0, "", "");
		}else if(position == 3){
			StatisticsUtils.logEvent("page_view", -7, 22, 0, "", "");
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		setFragmentsVisible(false);
		super.onPause();
	}
	
	@Override
	public boolean openActivityDurationTrack() {
		return false;
	}

	private SearchBarView.SearchBarCallback searchCallback = new AddMenuListener(this);
}
