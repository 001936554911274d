package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.LifeRecord;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

/**
 * Shows the LifeRecord entries for the topic id passed in the "tid" extra. Pages are fetched on a
 * background thread, and the results are applied to the views through PraiseHandler.
 */
public class LifePraiseListActivity extends EFragmentActivity implements View.OnClickListener {
	
	Activity activity;
	private RelativeLayout rootLayout;
	private Button backButton;
	private PullToRefreshRelativeLayout refreshLayout;
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	private LoadingView loadingView;
	private LoadingViewBottom bottomLoadingView;
	ListView praiseListView;
	private PraiseAdapter adapter;
	/**
	 * The adapter reads this list directly, so notifyDataSetChanged must run on the UI thread
	 * after every change to it.
	 */
	ArrayList<LifeRecord> praiseList = new ArrayList<LifeRecord>();
	boolean hasMore = true;
	boolean isLoading = false;
    int firstVisibleItem = 0, lastVisibleItem = 0;
    final int MSG_REFRESH = 1, MSG_LOAD_MORE = 2, MSG_ERROR = 3;
    PraiseHandler handler = new PraiseHandler();
    String topicId;
    SyncSettings syncHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.life_praise_list_activity);
		Intent intent = getIntent();
		topicId = intent.getStringExtra("tid");
		syncHelper = SyncSettings.getInstance(activity);
		initViews();
	}
	
	/**
	 * This binds every view and starts the first load, so it must run after setContentView.
	 */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		setTheme(rootLayout);
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		refreshLayout = (PullToRefreshRelativeLayout)findViewById(R.id.pull_to_refresh_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
		noDataText = (TextView)findViewById(R.id.tv_nodata);
		loadingView = (LoadingView)findViewById(R.id.loadingView);
		
		praiseListView = (ListView)findViewById(R.id.lv_praise);
		// This one-pixel header shifts ListView positions by one in item-click callbacks. Position
		// 1 there is praiseList.get(0).
		TextView textView = new TextView(activity);
		textView.setHeight(1);
		praiseListView.addHeaderView(textView);
		refreshLayout.setListView(praiseListView);
		refreshLayout.setOnRefreshListener(new PraiseRefreshListener(this));
		praiseListView.setOnItemClickListener(new PraiseItemClickListener(this));
		praiseListView.setOnScrollListener(new PraiseScrollListener(this));
		bottomLoadingView = new LoadingViewBottom(activity);
		// The footer spinner stays hidden until the handler sees that hasMore is true.
		bottomLoadingView.dialogView.setVisibility(View.GONE);
		praiseListView.addFooterView(bottomLoadingView);
		adapter = new PraiseAdapter();
		praiseListView.setAdapter(adapter);
		// The list stays hidden until the first result arrives. An empty result shows the no-data
		// panel instead.
		praiseListView.setVisibility(View.GONE);
	
		// An empty params string requests the first page.
		loadPraiseList("");
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		}
	}
	
	protected void loadPraiseList(String params) {
		new Thread(new PraiseListFetchTask(this, params)).start();
	}
	
	/**
	 * This handler is created during field initialisation on the main thread, so the view updates
	 * below run on the UI thread.
	 */
	class PraiseHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    	 	switch (msg.what) {
            case MSG_REFRESH:
            	// The first load arrives without a pull gesture, so the refresh header is reset
            	// only when a pull is in progress.
            	if (refreshLayout.isRefreshing()) {
            		refreshLayout.reset();
    			}
        		loadingView.setVisibility(View.GONE);
        		if (praiseList.size() > 0) {
        			noDataLayout.setVisibility(View.GONE);
        			praiseListView.setVisibility(View.VISIBLE);
        			adapter.notifyDataSetChanged();
        			if (hasMore) {
        				bottomLoadingView.dialogView.setVisibility(View.VISIBLE);
					}else {
						bottomLoadingView.dialogView.setVisibility(View.GONE);
					}
				}else {
					noDataText.setText(getString(R.string.noData));
        			noDataLayout.setVisibility(View.VISIBLE);
        			praiseListView.setVisibility(View.GONE);
				}
            	break;
            case MSG_LOAD_MORE:
            	adapter.notifyDataSetChanged();
            	if (hasMore) {
    				bottomLoadingView.dialogView.setVisibility(View.VISIBLE);
				}else {
					bottomLoadingView.dialogView.setVisibility(View.GONE);
				}
            	break;
            // With no message text, the failure replaces the list with the no-data panel. With
            // text, only a toast is shown and the current list is kept.
            case MSG_ERROR:
            	if (refreshLayout.isRefreshing()) {
            		refreshLayout.reset();
    			}
                loadingView.setVisibility(View.GONE);
                String msgStr = (String) msg.obj;
                if(TextUtils.isEmpty(msgStr)){
        			noDataText.setText(getString(R.string.getDataFailed2));
        			noDataLayout.setVisibility(View.VISIBLE);
        			praiseListView.setVisibility(View.GONE);
                }else{
                    AppUtils.showToast(activity, getString(R.string.load_failed));
                }
    		default:
    			break;
    		}
    	}
	};

	/**
	 * The holder field is overwritten on every getView call, so it is valid only within that call.
	 */
	private class PraiseAdapter extends BaseAdapter{
		private PraiseViewHolder holder;
		@Override
		public int getCount() {
			return praiseList.size();
		}

		@Override
		public Object getItem(int position) {
			return praiseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view without a holder tag is inflated from scratch.
			if (convertView == null || convertView.getTag() == null) {
				holder = new PraiseViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.life_praise_list_item, null);
				holder.avatarView = (ETNetworkImageView)convertView.findViewById(R.id.etiv_avatar);
				holder.avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
				holder.nickView = (TextView)convertView.findViewById(R.id.tv_nick);
				convertView.setTag(holder);
			}else {
				holder = (PraiseViewHolder) convertView.getTag();
			}

			// An out-of-range position returns the view unchanged, still showing the content it
			// had before.
			if (position >=0 && position < praiseList.size()) {
				LifeRecord item = praiseList.get(position);
				// The avatar is loaded from item.label, with person_default as the placeholder.
				// The nickname text comes from item.url.
				holder.avatarView.loadImage(item.label, R.drawable.person_default);
				holder.nickView.setText(item.url);
			}
			return convertView;
		}
		
		class PraiseViewHolder{
			ETNetworkImageView avatarView;
			TextView nickView;
		}
	}
}
