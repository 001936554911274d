package cn.ralvitor.ecalendar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Paged list of events from queryEventsByCategoryPage, loaded on a worker thread and handed to
 * uiHandler as message 4.
 */
public class ShowNotSyncDataActivity extends EFragmentActivity {

	private LinearLayout rootLayout;
	ListView listView;
	View footerView = null;
	int pageIndex = 1;
	boolean hasMore = false;
	int loadedCount = 0;
	int lastCount = 0;
	public final int typeAll = 3;
	public final int typeLocal = 1;
	boolean needReload = false;
	int sizeBeforeStart = 0, resultIndex = 0;
	ArrayList<CalendarEvent> eventList = new ArrayList<CalendarEvent>();
	CalendarItemActions dataManager;
	RecordListAdapter adapter = null;
	private StringBuffer textBuffer = new StringBuffer();
	int lineType = -1;
	int tempLineType = -1;
	boolean loading = false;
	
	Handler uiHandler = new SyncDataHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shownotsyncdata_activity);
		lineType = getIntent().getIntExtra("lineType", -1);
		tempLineType = getIntent().getIntExtra("lineTypeTemp", -1);

		dataManager = new CalendarItemActions(this);
		initViews();
		
		loadEventsAsync(lineType, tempLineType, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by the startActivity overrides, so returning from any launched screen reloads page
		// 1.
		if ( needReload) {
			loadEventsAsync(lineType, tempLineType, 1);
		}
	}

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.linearLayout_root);
		setTheme(rootLayout);

		listView = (ListView) findViewById(R.id.lv_searchAllData);
		footerView = new LoadingViewBottom(this);
		listView.setOnItemClickListener(new NotSyncItemClickListener(this));
		listView.setOnItemLongClickListener(new NotSyncItemLongClickListener(this));
		listView.setOnScrollListener(new NotSyncScrollListener(this));
		adapter = new RecordListAdapter(listView, eventList, this, null);
		// The footer is added before setAdapter and removed right after. This makes ListView wrap
		// the adapter so a footer can be added later.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.removeFooterView(footerView);
	}

	@Override
	protected void onClose() {
		super.onClose();
	}

	@Override
	public boolean isUseGestureView() {
		return false;
	}
	
	/**
	 * Synchronized so several loader threads run their queries one at a time. A null cursor still
	 * posts an empty list.
	 */
	final synchronized void loadEvents(Context context,int lineType,int tempLineType,int pageIndex){
		loading = true;
		CalendarDbManager dbManager = CalendarDbManager.getInstance(context);
		ArrayList<CalendarEvent> list = new ArrayList<CalendarEvent>();
		
		Cursor cursor = dbManager.queryEventsByCategoryPage(lineType, tempLineType, pageIndex);
		
		if(cursor != null){
			int count = cursor.getCount();
			ApplicationManager am = (ApplicationManager)context.getApplicationContext();
			boolean privacyLock = ApplicationManager.getInstance().getLockedManager().isEnabled();
			// True only when the privacy lock is on and am.ready is set; with the lock off it is
			// always false.
			boolean isReady = privacyLock? am.ready : privacyLock;
			if (cursor.moveToFirst()){
				do{
					int dataType = cursor.getInt(5);
					int catId = cursor.getInt(8);
					// Rows are skipped only when lineType is 1 and isReady is true.
					if(!isReady||lineType!=1){
						CalendarEvent e = EventFactory.createEvent(dataType, catId);
						e.id = cursor.getInt(0);
						e.serverId = cursor.getString(1);
						e.flag = cursor.getInt(2);
						e.syncState = cursor.getInt(3);
						e.lineType = cursor.getInt(5);
						e.title = cursor.getString(6);
						e.extraName = cursor.getString(6);
						e.note = cursor.getString(7);
						e.catId = cursor.getInt(8);
						e.title = TextUtils.isEmpty(e.title)?AppUtils.getDefaultTitle(context,e.catId):e.title;
						e.isRing = cursor.getInt(9);
						e.isNormal = cursor.getInt(11);
						e.startYear = cursor.getInt(12);
						e.startMonth = cursor.getInt(13);
						e.startDate = cursor.getInt(14);
						e.startHour = cursor.getInt(15);
						e.startMinute = cursor.getInt(16);
						e.cycle = cursor.getInt(23);
						e.cycleWeek = cursor.getInt(24);
						e.data = cursor.getString(25);
						if(e.lineType == 4){
							e.extraLevel = 0;
						}else{
							e.extraLevel = 1;
						}
						// Types 1 and 8 are cast to CalendarRecordBean, so EventFactory must
						// return that class for them or this throws.
						if(dataType == 1||dataType == 8){
							((CalendarRecordBean)e).summarizeContent();
						}
						e.setRing(e.data);
						e.extraCount = 1;

						list.add(e);
					}
				}while(cursor.moveToNext());
			}
			
			this.pageIndex = pageIndex;
			// Assumes 20 rows per page, counting skipped rows. For example, 20 rows gives hasMore
			// true and 19 gives false. A full final page causes one more fetch that may come back
			// empty.
			this.hasMore = count >= 20? true : false;
			
			cursor.close();
		}else{
			this.hasMore = false;
		}
		
		loading = false;
		
		Message msg = uiHandler.obtainMessage();
		msg.what = 4;
		msg.obj = list;
		msg.arg1 = pageIndex;
		uiHandler.sendMessage(msg);
	}

	final void loadEventsAsync(int lineType,int tempLineType,int pageIndex){
		// Every call starts a new thread; ordering between them relies on loadEvents being
		// synchronized.
		new Thread(new ActivityInvoker(this,lineType,tempLineType,pageIndex)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Snapshots the current list size and resets resultIndex along with the reload flag;
		// startActivityForResult does the same.
		needReload = true;
		sizeBeforeStart = eventList.size();
		resultIndex = 0;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		needReload = true;
		sizeBeforeStart = eventList.size();
		resultIndex = 0;
	}
}
