package cn.ralvitor.ecalendar.tools.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ViewHolder;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示所有工具
 *
 */
public class MoreToolsActivity extends EFragmentActivity implements View.OnClickListener{
	private Button backButton;
	private GridView toolsGrid;
	ToolsAdapter adapter;
	/**
	 * Holds every page received so far. The adapter copies this list on each update rather than
	 * sharing it.
	 */
	ArrayList<ToolItem> items = new ArrayList<ToolItem>();
	PeacockManager peacockManager;
	Context context;
	private ECalendarPrefs adManager;
	private ToolGroup moreClick;
	String key = "";
	/**
	 * Size of the group passed in the intent. A fetched page with at least this many entries
	 * counts as full, and the next page is requested.
	 */
	int count = 0;
	/**
	 * Page to request next. It advances only after a full page has arrived.
	 */
	int pageNumber = 2;

	/**
	 * Built once in onCreate and attached to every grid cell's statistics extra info.
	 */
	private JSONObject keyJson = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_tools);
		context = this;
		peacockManager = PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir);
		adManager = ECalendarPrefs.getInstance(this);
		// The intent must carry a ToolGroup under "more_click". If it is absent, the next line
		// throws.
		moreClick = (ToolGroup) getIntent().getSerializableExtra("more_click");
		key= moreClick.name;
		try {
			keyJson.put("key",  key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Read before loadTools starts, because parseTools later replaces moreClick with a new
		// group of fetched items.
		count = moreClick.tools.size();
		// initViews must run before loadTools: the handler writes into adapter when results
		// arrive.
		initViews();
		loadTools();
	}
	/**
	 * Created during field initialisation on the main thread, so it runs on the main looper. After
	 * a fetch, items and adapter are changed only here.
	 */
	final  Handler handler = new  Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0://AD
				ArrayList<ToolItem> moreItems  =(ArrayList<ToolItem>) msg.obj;
				if(moreItems != null){
					items.addAll(moreItems);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					// A page at least as large as count starts another fetch, and a shorter page
					// ends paging. With count 8, a page of 8 moves to page 3 and fetches again; a
					// page of 5 stops.
					if(moreItems.size() >= count){
						pageNumber ++;
						loadTools();
					}
				}
				break;
			}
		}
	};

	final void loadTools(){
		// The network call runs off the main thread. key and pageNumber are read when the thread
		// runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ADJsonStr = peacockManager.getCommonADJSONDataNet(context.getApplicationContext(), 47,key,pageNumber);
				// An empty response posts nothing, so loading simply stops.
				if(!TextUtils.isEmpty(ADJsonStr)){
					parseTools(ADJsonStr);
				}
			}
		}).start();
	}

	/**
	 * Runs on the loader thread. A non-empty array is posted as message 0. An empty array or
	 * malformed JSON posts nothing, which also ends paging.
	 */
	final void parseTools(String toolsJson){
		if (!TextUtils.isEmpty(toolsJson)) {
			moreClick = new ToolGroup();
			try {
				JSONArray jsonArr = new JSONArray(toolsJson);
				int length = jsonArr.length();

				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObj = jsonArr.getJSONObject(i);

						AdDexBean bean = new AdDexBean();
						bean.id = jsonObj.optInt("id");
						bean.dexId = jsonObj.optString("dexid");
						bean.key = jsonObj.optString("key");
						bean.clickUrl = jsonObj.optString("actionUrl");
						bean.desc = jsonObj.optString("desc");
						bean.title = jsonObj.optString("title");
						bean.iconUrl = jsonObj.optString("iconUrl");
						bean.actionType = jsonObj.optString("actionType");
						bean.npath = jsonObj.optString("npath");
						bean.returnType = jsonObj.optString("returnType");
						bean.postId = jsonObj.optInt("postId");
						bean.requireUserid = jsonObj.optInt("requireUserid");
						bean.redRemindTime = jsonObj.optLong("redRemindTime");
						bean.inbox = jsonObj.optInt("inbox");
						bean.innerType = jsonObj.optString("innerType");
						bean.isHot = jsonObj.optInt("isHot");
						bean.keyName = jsonObj.optString("keyName");
						// The native entry with npath "17" follows hasGames(). Any other entry
						// stays hidden until redRemindTime (epoch millis) has passed, then follows
						// isAdShown for its id. A missing redRemindTime reads as 0, so it never
						// hides the point.
						if (bean.returnType.equals("native") && bean.npath.equals("17")) {
							bean.isShowRedPoint = adManager.hasGames();
						} else {
							if (System.currentTimeMillis() < bean.redRemindTime) {
								bean.isShowRedPoint = false;
							} else {
								bean.isShowRedPoint = adManager.isAdShown(bean.id);
							}
						}
						ToolItem item = new ToolItem(bean.title, bean.iconUrl, bean, bean.sequence);
						item.selected = ToolUtils.isDue(bean);
						moreClick.tools.add(item);
					}
					Message message = handler.obtainMessage();;
					message.what = 0;
					message.obj = moreClick.tools;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews(){
		setTheme((LinearLayout)findViewById(R.id.ll_root));
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.textView_title);
		toolsGrid = (GridView) findViewById(R.id.gridView_moreTools);
		title.setText(moreClick.description);
		initAdapter();
	}

	private void initAdapter(){
		items.clear();
		adapter = new ToolsAdapter();
		adapter.setItems(items);
		toolsGrid.setAdapter(adapter);

		// Exposure is measured only once scrolling stops, not on every scroll frame.
		toolsGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					adjustGridHeight();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void adjustGridHeight() {
		try {
			// The top inset is the status bar plus 46dp. For example, a 72px status bar at density
			// 3.0 gives 72 + 138 = 210px.
			int subHeight = AppUtils.getStatusBarHeight(getApplicationContext()) + AppUtils.dpToPx(getApplicationContext(), 46.0F);
			int realHeight = AppConstants.screenHeight;
			AdExposureUtil.trackExposure(toolsGrid, subHeight, realHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class ToolsAdapter extends BaseAdapter{

		private ArrayList<ToolItem> data = new ArrayList<ToolItem>();

		private ToolsAdapter() {}

		/**
		 * Copies the given list, so later changes to the caller's list appear only after another
		 * setItems.
		 */
		public void setItems(ArrayList<ToolItem> items){
			data.clear();
			data.addAll(items);
		}
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder = ViewHolder.get(context, convertView, R.layout.more_tools_gridview);
			final View rootview = holder.getRootView();

			final ETADLayout item1 = (ETADLayout) holder.findView(R.id.ll_more_tools_1);

			final TextView title = (TextView) holder.findView(R.id.tv_title);
			ETNetworkImageView icon = (ETNetworkImageView) holder.findView(R.id.iv_icon);


			ETADLayout layout = (ETADLayout) holder.findView(R.id.ll_more_tools_1);

			final ToolItem item = (ToolItem) getItem(position);
			item1.setAdInfo(item.item.id, 2, item.item.isAnchor);
			// The position in the tag is 1-based: position 0 gives "-2.1".
			item1.setExtraInfo("", "-2." + (position+1), keyJson.toString());
			item1.setTongjiInfo("", 1, 0);
			// INVISIBLE keeps the cell's space, so a blank title does not shift the icon.
			title.setVisibility(TextUtils.isEmpty(item.title) ? View.INVISIBLE : View.VISIBLE);
			// String.valueOf turns a null title into the text "null", which the INVISIBLE above
			// keeps from showing.
			title.setText(String.valueOf(item.title));
			icon.loadImage(item.code, item.icon);

			layout.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item1.handleAdClick(item.item);
					HistoryToolsFragment.needRefresh = true;
					ToolUtils.startWorker(item.item);
				}
			}));
			return rootview;
		}

	}
	@Override
	public  void onClick(View v) {
		if(v == backButton){
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

}
