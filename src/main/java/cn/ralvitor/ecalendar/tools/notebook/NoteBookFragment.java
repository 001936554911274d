package cn.ralvitor.ecalendar.tools.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.common.CategoryNames;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.tools.locked.PasswordLockView;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.locked.CreateGesturePasswordActivity;
import cn.ralvitor.ecalendar.tools.locked.PasswordLockView;
import cn.ralvitor.ecalendar.tools.notice.MyListView;
import cn.ralvitor.ecalendar.tools.record.RecordEvent;
import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;
import cn.ralvitor.ecalendar.tools.record.UGCDataListActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Notebook list for the selected group. It pages in notes and covers the list with a password or
 * gesture lock view while one applies.
 */
public class NoteBookFragment extends BaseFragment2 implements View.OnClickListener{

	private Context context;
	private View rootView;
	
	MyListView listView;
	
	private LinearLayout addNoteLayout;
	private LinearLayout groupNameLayout;
	private TextView groupNameText;
	private TextView finderText;
	
	private LoadingViewBottom footerView = null;

	private AppSettings dataManager;

	private NoteDataLoader noteLoader;

	RecordListAdapter adapter = null;
	/**
	 * -2 is the fallback group. onEvent returns to it when the current group is deleted (type 2),
	 * and updateGroupTitle counts it as one extra group.
	 */
	private int groupId = -2;
	
	ArrayList<CalendarEvent> notes
			= new ArrayList<CalendarEvent>();
	/**
	 * Pages start at 1. Page 1 replaces the list and later pages append to it (see
	 * NoteLoadHandler).
	 */
	int currentPage = 1;
	boolean hasNextPage = false;
	int firstVisibleIndex = 0;
	int lastVisibleIndex = 0;
	boolean loadingMore = false;
	private boolean footerVisible = false;
	
	CalendarItemActions recordOperator;
	
	/**
	 * Set by loadPage and cleared by the handler's case 4, so only one page request is in flight
	 * at a time.
	 */
	boolean loading = false;
	
	private LinearLayout passwordLayout;
	PasswordLockView passwordView = null;
	PasswordLockView gesturePasswordView;
	boolean passwordShown = false;
	boolean gesturePasswordShown = false;
	private UGCDataListActivity.VisibilityListener callback;// 可见性变化
	
	Handler handler = new NoteLoadHandler(this);
	
	public static NoteBookFragment newInstance(boolean isSelect) {
		final NoteBookFragment f = new NoteBookFragment();

        final Bundle args = new Bundle();
        args.putBoolean("isSelect", isSelect);
        f.setArguments(args);

        return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is inflated once in initView and reused, so it must be detached from any
		// earlier parent before it is returned again.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		
		
		// A non-empty city code shows the clear-password overlay first. The gesture lock branch is
		// only tried when that overlay is not being added.
		if (!TextUtils.isEmpty(dataManager.getCityCode())
				&& !passwordShown) {
			passwordView = new PasswordLockView(getActivity(), null);
			
			passwordView.setPwdRightCallBack(new PasswordClearCallback(this));

			passwordShown = true;
			setContentVisibility(View.INVISIBLE);
			passwordLayout.addView(passwordView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
		} else if(NoticeLoader.isShown
				&& ApplicationManager.getInstance().getLockedManager().isLocked() && !gesturePasswordShown){
			
			// 显示手势密码
			gesturePasswordShown = true;
			gesturePasswordView = new PasswordLockView(getActivity(), null);
			gesturePasswordView.tipText.setText(R.string.gesture_password_lock_tips);
			gesturePasswordView.setPwdRightCallBack(new GesturePasswordCallback(this));
			setContentVisibility(View.INVISIBLE);
			passwordLayout.addView(
					gesturePasswordView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}else if(gesturePasswordView != null && gesturePasswordShown
				&& !ApplicationManager.getInstance().getLockedManager().isLocked()){
			NoticeLoader.isShown = false;
			ViewGroup vg = (ViewGroup) gesturePasswordView.getParent();
			setContentVisibility(View.VISIBLE);
			vg.removeView(gesturePasswordView);
			gesturePasswordShown = false;
		}
		
		return rootView;
	}

	/**
	 * The list and group header always change visibility together. The callback gets true only for
	 * VISIBLE.
	 */
	public void setContentVisibility(final int v) {
		listView.setVisibility(v);
		groupNameLayout.setVisibility(v);
		
		if(callback != null){
			callback.onVisibilityChanged(v == View.VISIBLE);
		}
	}
	
	@Override
	public void initView() {
		context = getActivity().getApplicationContext();
		recordOperator = new CalendarItemActions(getActivity());
		dataManager = AppSettings.getInstance(getActivity()
				.getApplicationContext());
		noteLoader = new NoteDataLoader(getActivity().getApplicationContext(), handler);
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_notebook, null);

		addNoteLayout = (LinearLayout) rootView.findViewById(R.id.addnoteTextView);

		// 列表底部加载更多
		footerView = new LoadingViewBottom(getActivity());
		footerView.setBackgroundColor(getResources().getColor(R.color.white));
		footerView.setTextColor(getResources().getColor(R.color.gray2));
		footerView.getControlVisiableVG().setVisibility(View.GONE);
		passwordLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_record_password);

		groupNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_group_name);
		groupNameLayout.setOnClickListener(this);
		groupNameText = (TextView) rootView.findViewById(R.id.tv_group_name);
		finderText = (TextView) rootView.findViewById(R.id.text_finder);

		initListView();
		updateGroupTitle();
	}

	private void initListView() {
		listView = (MyListView) rootView.findViewById(R.id.lv_list);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setFastScrollEnabled(false);
		listView.setDivider(null);
		
		listView.setOnScrollListener(new NoteScrollListener(this));
		listView.setOnItemClickListener(new NoteItemClickListener(this));
		listView.setOnItemLongClickListener(new NoteItemLongClickListener(this));
		
		listView.setScrollUpDownListener(new ScrollUpDownListener(this));
		listView.addFooterView(footerView);
	}

	/**
	 * Removes the date header (extraLevel 3) just above pos when the item at pos is its only
	 * child, that is, the next item is another header or pos is last. It returns true so the
	 * caller shifts pos down by one. Example: [H, a, H, b] with pos 1 removes H and leaves [a, H,
	 * b].
	 */
	final boolean removeOrphanDateHeader(int pos, ArrayList<CalendarEvent> events) {
		if (pos - 1 >= 0) {
			CalendarEvent header = events.get(pos - 1);
			if (header.extraLevel == 3) {
				if (pos + 1 < events.size()) {
					if (events.get(pos + 1).extraLevel != 3)
						return false;
				}
				
				events.remove(header);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onResume() {
		// The city code was cleared elsewhere while the clear-password overlay was up, so take the
		// overlay down.
		if(TextUtils.isEmpty(dataManager.getCityCode())
				&& passwordView != null && passwordShown){
			NoticeLoader.isShown = false;
			ViewGroup vg = (ViewGroup) passwordView.getParent();
			setContentVisibility(View.VISIBLE);
			vg.removeView(passwordView);
			passwordView = null;
			passwordShown = false;
		}
		
		boolean locked = ApplicationManager.getInstance().getLockedManager().isLocked();
		// The gesture overlay is up but the lock is released or NoticeLoader.isShown was cleared,
		// so remove it if it is still attached.
		if (gesturePasswordShown && (!locked || !NoticeLoader.isShown)){
			if(gesturePasswordView != null){
				ViewGroup vg = (ViewGroup) gesturePasswordView.getParent();
				if (vg != null) {
					setContentVisibility(View.VISIBLE);
					vg.removeView(gesturePasswordView);
				}
			}
			gesturePasswordShown = false;
		}

		// Re-adds the gesture view built earlier in onCreateView, with its tip hidden. It never
		// builds a new one here.
		if(locked && !gesturePasswordShown && NoticeLoader.isShown && gesturePasswordView!=null){
			gesturePasswordShown = true;
			gesturePasswordView.tipText.setVisibility(View.INVISIBLE);
			passwordLayout.addView(
					gesturePasswordView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			setContentVisibility(View.INVISIBLE);
		}
		
		// Loading runs only between onResume and onPause.
		noteLoader.startLoader();
		
		com.umeng.analytics.MobclickAgent.onPageStart("main.recordView.record.note");
		super.onResume();
	}

	@Override
	public void onPause() {
		noteLoader.stopLoader();
		
		com.umeng.analytics.MobclickAgent.onPageEnd("main.recordView.record.note");
		super.onPause();
	}
	
	@Override
	public void loadData() {
		// Any reload restarts at page 1, which clears the list when the result arrives.
		currentPage = 1;
		loadPage(currentPage);
	}
	
	@Override
	public void handleEvent(DateSpec date) {
		// Types 1, 3 and 9 always reload. Type 0 reloads only when month is 1 or day is 8002.
		switch (date.type) {
		case 1:
		case 3:
		case 9:
			loadData();
			break;
		case 0:
			if(date.month == 1 || date.day == 8002)
				loadData();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean shouldHandleEvent(DateSpec date) {
		// Matches handleEvent, except that type 0 events are declined while selected is true.
		if (date.type == 0) {
			if (!(selected)
					&& (date.month == 1
					|| date.day == 8002)) {
				return true;
			}
		} else if (date.type == 1
				|| date.type == 3
				|| date.type == 9) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v == groupNameLayout){
			Intent intent = new Intent(context, NoteBookGroupActivity.class);
			intent.putExtra("type", "NOTE");
			// Request code 105 is read back in onActivityResult to switch group.
			startActivityForResult(intent, 105);
			
			StatisticsUtils.logEvent("click", -3002, 22, 0, "", "");
		}
	}
	
	public void setGroupId(int groupId){
		this.groupId = groupId;
		loadData();
	}
	
	public int getGroupId(){
		return groupId;
	}
	
	/**
	 * year carries the group id and month the page number. Calls made while a load is pending are
	 * dropped, and page 1 also resets the loader counters.
	 */
	void loadPage(int page) {
		if (!loading) {
			loading = true;
			NoteDataLoader.LoadRequest request = new NoteDataLoader.LoadRequest();
			request.year = groupId;
			request.month = page;
			request.appendMode = false;
			request.keyword = "";
			if (noteLoader == null)
				noteLoader = new NoteDataLoader(getActivity().getApplicationContext(), handler);
			
			if (page == 1)
				noteLoader.resetCounters();
			noteLoader.enqueueLoad(request);
		}
	}
	
	@SuppressLint("NewApi")
	final void refreshList() {
		if(notes.size() > 0){
			addNoteLayout.setVisibility(View.GONE);
		}else {
			addNoteLayout.setVisibility(View.VISIBLE);
		}
		
		if (hasNextPage && !footerVisible) {
			footerView.getControlVisiableVG().setVisibility(View.VISIBLE);
			footerVisible = true;
		} else if (!hasNextPage && footerVisible) {
			footerVisible = false;
			footerView.getControlVisiableVG().setVisibility(View.GONE);
		}

		// Builds a fresh adapter over notes and re-attaches it. Used for page 1 and full
		// refreshes.
		adapter = new RecordListAdapter(listView, notes, getActivity(), null);
		adapter.setEnabled(false);
		
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}

	/**
	 * Used for appended pages. It reuses the existing adapter, and it can only hide the footer,
	 * never show it.
	 */
	final void refreshAdapter() {
		if(adapter!=null){
			adapter.setEnabled(false);
			adapter.replaceItems(notes);
			adapter.notifyDataSetChanged();
		}

		if (!hasNextPage && footerVisible) {
			footerView.getControlVisiableVG().setVisibility(View.GONE);
			footerVisible = false;
		}
	}
	
	final void showEmptyState(boolean allowNext) {
		addNoteLayout.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	public void onEvent(RecordEvent event) {
		if (event != null) {
			if (event.catId == getGroupId() && event.type == 2) {
				setGroupId(-2);
			}
			
			updateGroupTitle();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The lock password is cleared only when the returned uid matches the current sync
			// account. An empty uid changes nothing.
			if (10000 == requestCode) {
				String uidRequest = data.getStringExtra("uid");
				String uidNow = SyncSettings.getInstance(ApplicationManager.appContext).getSynAccount();
				if (!TextUtils.isEmpty(uidRequest) && uidRequest.equals(uidNow)) {
					ApplicationManager.getInstance().getLockedManager().clearPassword();
					de.greenrobot.event.EventBus.getDefault().post(new DateSpec(2));
				}
			} else if (10010 == requestCode) {
				// 10010 chains straight into gesture creation under request 10020.
				Intent intent = new Intent(getActivity(),CreateGesturePasswordActivity.class);
				getActivity().startActivityForResult(intent, 10020);
			} else if (10020 == requestCode) {
				dataManager.setCityCode("");
				NoticeLoader.isShown = false;
			}else if(requestCode==105 && data != null){

				// A missing "catid" falls back to -2. Choosing the current group returns early,
				// before the super call.
				int catId = data.getIntExtra("catid", -2);
				if (getGroupId() == catId) {
					return;
				}
				
				setGroupId(catId);
				updateGroupTitle();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Group -2 adds one to the count from NotebookUtils.countNotes. With a count of 0, group -2
	 * shows 1 and any other group shows the no-group text.
	 */
	private void updateGroupTitle(){
		groupNameText.setText(CategoryNames.getDisplayName(context, getGroupId(), true));
		
		int count = NotebookUtils.countNotes(context);
		if (count > 0) {
			if (getGroupId() == -2) {
				finderText.setText(String.format(getResources().getString(R.string.ugc_group_num), count + 1));
			}else {
				finderText.setText(String.format(getResources().getString(R.string.ugc_group_num), count));
			}
		}else {
			if (getGroupId() == -2) {
				finderText.setText(String.format(getResources().getString(R.string.ugc_group_num), 1));
			}else {
				finderText.setText(getResources().getString(R.string.ugc_no_group));
			}
		}
	}

	public void setVisibilityListener(UGCDataListActivity.VisibilityListener callback) {
		this.callback = callback;
	}
	
}
