package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.model.SourceInfo;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one tab of daily cards for today only. It loads page by page from the server as the user
 * scrolls, and pull to refresh replaces the list.
 */
public class LifeTabFragment extends Fragment implements View.OnClickListener {

	private int tabType;
	private int todayDay;
	/** Each tab's adapter tags its events with this prefix plus the tab id, so a tab only takes its own. */
	private static final String EVENT_KEY_PREFIX = "LifeTab_";
	private String eventKey;
	private int todayYear;
	private int todayMonth;
	private String initialJson;
	protected ECalendarPrefs calendarSettings;
	protected Activity activity;
	protected View rootView;
	protected ListView listView;
	protected LifeTabListAdapter adapter;
	protected LoadingViewBottom footerLoading;
	protected LinearLayout noDataLayout;
	protected TextView noDataText;
	protected LoadingView loadingView;
	protected SyncSettings accountManager;
	protected AppSettings settingsManager;
	protected PullToRefreshRelativeLayout refreshLayout;
	protected ImageView backTopButton;
	protected ArrayList<LifeItemData> items = new ArrayList<LifeItemData>();
	protected int hasMore = 1;
	protected boolean loading = false;
	protected int firstVisible = 0;
	protected int lastVisible = 0;
	protected int page = 1;
	protected final int msgReplace = 1;
	protected final int msgAppend = 2;
	protected final int msgError = 3;
	protected final int msgRestoreScroll = 4;
	protected final int msgDisablePull = 5;
	/**
	 * Created at field init, so it posts to the looper of the thread that builds the fragment. The
	 * fetch thread relies on it for every view change.
	 */
	protected LifeHandler handler = new LifeHandler();
	protected boolean sourceOneEnabled;
	protected boolean sourceFourEnabled;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is built once here and reused by onCreateView, so data can start loading
		// before any view is asked for.
		rootView = LayoutInflater.from(activity).inflate(R.layout.more_tags_base_list_view, null);
		accountManager = SyncSettings.getInstance(activity);
		settingsManager = AppSettings.getInstance(activity);
		calendarSettings = ECalendarPrefs.getInstance(activity);
		initViews();

		// setTabInfo and setInitialJson must be called before onCreate. A non-empty initial JSON
		// is parsed directly and skips the first fetch.
		if (TextUtils.isEmpty(initialJson)) {
			reload();
		} else {
			try {
				parseResponse(initialJson);
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(msgError).sendToTarget();
			}
		}
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A View can have only one parent, so the cached root is detached here first. Otherwise
		// the container's addView throws.
		if (rootView != null && rootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		return rootView;
	}

	protected void initViews() {
		// Today's date is fixed here once, and parseResponse keeps only the entry matching it.
		Calendar calendar = Calendar.getInstance();
		todayYear = calendar.get(Calendar.YEAR);
		todayMonth = calendar.get(Calendar.MONTH) + 1;
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);

		refreshLayout = (PullToRefreshRelativeLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.rl_no_data);
		noDataText = (TextView) rootView.findViewById(R.id.tv_nodata);
		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
		listView = (ListView) rootView.findViewById(R.id.listView);
		backTopButton = (ImageView) rootView.findViewById(R.id.imageView_backTop);
		backTopButton.setOnClickListener(this);

		refreshLayout.setListView(listView);
		// This 1px header counts as a list position, so list positions run one ahead of indexes in
		// items.
		TextView textView = new TextView(activity);
		textView.setHeight(1);
		listView.addHeaderView(textView);
		listView.setOnScrollListener(new LifeListScrollListener(this));
		refreshLayout.setOnRefreshListener(new LifeTabRefreshListener(this));
		footerLoading = new LoadingViewBottom(activity);
		footerLoading.dialogView.setVisibility(View.GONE);
		listView.addFooterView(footerLoading);

		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
	}

	public LifeTabListAdapter createAdapter() {
		return new LifeTabListAdapter(activity, eventKey, tabType, tabId);
	}

	public void loadPage(int page) {
		// Calls made while a fetch is running are dropped. LifeDataThread clears loading on both
		// success and failure. Both settings are read here, so the thread works from this
		// snapshot.
		if (!loading) {
			loading = true;
			sourceOneEnabled = calendarSettings.isShowAlmanacInMyday();
			sourceFourEnabled = calendarSettings.isShowDayHistoryInMyday();
			new LifeDataThread(this, page).start();
		}
	}

	String tabId = "";
	/**
	 * Stored as text because it is sent as the tab_id request value and the adapter's category_id.
	 */
	public void setTabInfo(int tabId, int tabType) {
		this.tabId = tabId + "";
		this.eventKey = EVENT_KEY_PREFIX + tabId;
		this.tabType = tabType;
	}

	public void setInitialJson(String json) {
		this.initialJson = json;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	protected class LifeHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case msgReplace:
					ArrayList<LifeItemData> tempReplace = (ArrayList<LifeItemData>) msg.obj;

					items.clear();
					items.addAll(tempReplace);

					loadingView.setVisibility(View.GONE);
					if (refreshLayout != null && refreshLayout.isRefreshing()) {
						refreshLayout.reset();
					}
					if (items.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setItems(items);
						adapter.notifyDataSetChanged();

						// The footer spinner shows only while the server reports hasMore == 1.
						if (hasMore == 1) {
							footerLoading.dialogView.setVisibility(View.VISIBLE);
						} else {
							footerLoading.dialogView.setVisibility(View.GONE);
						}
					} else {
						noDataText.setText(ApplicationManager.appContext.getString(R.string.noData));
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					// Exposure is recomputed 500 ms after the list is replaced.
					sendEmptyMessageDelayed(msgRestoreScroll, 500);
					break;
				case msgAppend:
					ArrayList<LifeItemData> tempAppend = (ArrayList<LifeItemData>) msg.obj;

					items.addAll(tempAppend);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					if (hasMore == 1) {
						footerLoading.dialogView.setVisibility(View.VISIBLE);
					} else {
						footerLoading.dialogView.setVisibility(View.GONE);
					}
					break;
				case msgError:
					loadingView.setVisibility(View.GONE);
					if (refreshLayout != null && refreshLayout.isRefreshing()) {
						refreshLayout.reset();
					}
					if (items.size() > 0) {
						AppUtils.showToast(activity, ApplicationManager.appContext.getString(R.string.load_failed));
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Steps back so the next scroll asks for the failed page again. Example: a
						// failed page 3 sets page to 2, and the next scroll bumps it back to 3.
						if (page > 1) {
							page--;
						}
					} else {

						noDataText.setText(ApplicationManager.appContext.getString(R.string.getDataFailed2));
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					break;
				case msgRestoreScroll:
					trackAdExposure();
					break;
				case msgDisablePull:
					if (refreshLayout != null) {
						refreshLayout.setIsCanPullToRefresh(false);
					}
					break;
			}
		}
	}

	/**
	 * Called from the fetch thread or from onCreate, and it only posts results to handler. A JSON
	 * or date parse error is thrown to the caller, which posts msgError.
	 */
	final void parseResponse(String response) throws Exception {
		if (!TextUtils.isEmpty(response)) {
			JSONObject responseObj = new JSONObject(response);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			if (responseObj.optInt("status") == 1000) {
				ArrayList<LifeItemData> dataList = new ArrayList<LifeItemData>();
				JSONArray dataArr = responseObj.optJSONArray("data");
				int length = dataArr != null ? dataArr.length() : 0;
				if (dataArr != null) {
					for (int i = 0; i < length; ++i) {
						JSONObject tempObj = dataArr.getJSONObject(i);
						String dateStr = tempObj.optString("date", "");
						// A date that does not parse as yyyyMMdd throws and drops the whole
						// response.
						Date date = format.parse(dateStr);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						// only the entry for today is shown
						if (calendar.get(Calendar.YEAR) != todayYear || (calendar.get(Calendar.MONTH) + 1) != todayMonth
								|| calendar.get(Calendar.DAY_OF_MONTH) != todayDay) {
							continue;
						}
						JSONArray tempArr = tempObj.optJSONArray("list");
						// When several entries fall on today, the last one sets hasMore.
						hasMore = tempObj.optInt("hasMore");
						if (tempArr != null) {
							for (int j = 0; j < tempArr.length(); ++j) {
								LifeCard card = new LifeCard();
								card.date = dateStr;
								card.parse(tempArr.optJSONObject(j));
								LifeItemData item = new LifeItemData();
								// Every viewType set below needs a case in
								// LifeTabListAdapter.getView and must stay below its view type count
								// of 30.
								item.tag = card;
								// map the card type to the adapter's view type, unknown types are skipped
								switch (card.layout) {
								case 100:
								case 111:
								case 112:
									item.type = 13;
									break;
								case 101:
									item.type = 7;
									break;
								case 102:
									item.type = 8;
									break;
									case 105:
										item.type = 9;
										applyLocalCount(card);
										break;
									case 114:
										item.type = 29;
										break;
										default:
											continue;
								}
								// Cards whose source is "gdt" are dropped only after mapping, so
								// applyLocalCount may already have run on them.
								if(!card.actionType.equals("gdt")) {
									dataList.add(item);
								}
							}
						}
					}
					// The fragment's current page decides the outcome: page 1 replaces the list
					// and any later page appends.
					if (page == 1) {
						handler.obtainMessage(msgReplace, dataList).sendToTarget();
					} else {
						handler.obtainMessage(msgAppend, dataList).sendToTarget();
					}
				} else {
					handler.obtainMessage(msgError).sendToTarget();
				}
			} else {
				handler.obtainMessage(msgError).sendToTarget();
			}
		} else {
			handler.obtainMessage(msgError).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backTopButton) {
			if (AppConstants.displayMode >= 21) {
				listView.setSelectionFromTop(0, 0);
			} else {
				listView.setSelection(0);
			}
			backTopButton.setVisibility(View.GONE);
		}
	}

	protected void trackAdExposure() {
		try {
			// Exposure is tracked for the band from below the status bar plus 48dp down to the
			// screen height.
			int top = AppUtils.getStatusBarHeight(activity) + AppUtils.dpToPx(activity, 48.0F);
			int bottom = AppConstants.screenHeight;
			AdExposureUtil.trackExposure(listView, top, bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links the card to a local event whose other data holds the card id. A lookup result of 0 or
	 * less leaves localId unchanged.
	 */
	private void applyLocalCount(LifeCard card) {
		int localId = CalendarDbManager.getInstance(activity).findEventIdByOtherData(card.itemId + "");
		if (localId > 0) {
			card.reminderId = localId;
		}
	}

	/**
	 * Starts from page 1 unless a fetch is running, so the result replaces the list instead of
	 * appending.
	 */
	public void reload() {
		if (!loading) {
			page = 1;
			loadPage(page);
		}
	}

	public void onEvent(SourceInfo event) {
		// event.id is an index into items, and it is checked against the list bounds. The title
		// must equal this tab's key, so events for other tabs are ignored.
		if (event.title.equals(this.eventKey) && event.id > -1 && items.size() > event.id) {
			items.remove(event.id);
			adapter.notifyDataSetChanged();
			AppUtils.showToast((Context) activity, R.string.str_del_item_toast);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

}
