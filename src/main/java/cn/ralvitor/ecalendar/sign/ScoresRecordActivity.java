/*
 * Shows the points history list under a header holding the current total and an animated circle
 * group. SignManager.loadHistory runs with ScoresRecordLoadListener, which reports back by sending
 * messages to RecordHandler. Message codes: 0 appends records, 1 replaces them, 2 reports failure,
 * 3 plays the animation, 4 reports no more data, 5 shows totalScores. Loading more pages goes
 * through LoadMoreScrollListener, with page and loadingMore held here.
 */
package cn.ralvitor.ecalendar.sign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.ViewHolder;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.List;

public class ScoresRecordActivity extends EWrapper{
	
	
	RelativeLayout circlesLayout;
	
	
	private ViewGroup rootLayout;
	ListView listView;
	List<RecordBean> records;
	private RecordAdapter adapter;
	private LoadingView loadingView;
	private View headerView;
	SignManager creditManager;
	RecordHandler handler = new RecordHandler();
	LoadingViewBottom footerLoading;
	int page = 0;
	boolean loadingMore = false;
	private TextView scoreText;
	int totalScores = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coins_record);
		enableBackButton(true);
		initRecordViews();
	}
	
	private void initRecordViews(){
		rootLayout = (ViewGroup) findViewById(R.id.ll_root);
		setTheme(rootLayout);
		
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		headerView = LayoutInflater.from(this).inflate(R.layout.score_record_head, null);
		circlesLayout = (RelativeLayout) headerView.findViewById(R.id.rl_circles);
		scoreText = (TextView) headerView.findViewById(R.id.tv_now_scores);
		
		records = new ArrayList<RecordBean>();
		listView = (ListView) findViewById(R.id.listview_coins_record);
		//为listView加上头部
		listView.addHeaderView(headerView);
		loadingView = (LoadingView) findViewById(R.id.lv_loading_view);
		
		loadingView.setVisibility(View.VISIBLE);
		footerLoading = new LoadingViewBottom(this);
		// The footer's spinner stays hidden until a further page is being loaded.
		footerLoading.dialogView.setVisibility(View.GONE);
		footerLoading.setOnClickListener(new ScrollToTopClickListener(this));
		listView.addFooterView(footerLoading);
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);
		
		creditManager = SignManager.getInstance(this);
		// Resets the manager's paging state before the first load. A lastUpdateTime of 0 means no
		// record has been seen yet.
		creditManager.setLastUpdateTime(0L);
		creditManager.setHistoryOver(false);
		creditManager.loadHistory(new ScoresRecordLoadListener(this));
		
		findViewById(R.id.tv_score_rule).setOnClickListener(new RulesClickListener(this));
	}
	
	
	class RecordHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<RecordBean> recordList = null;
			switch(msg.what){
			case 0:
				//将原有数据添加到集合
				recordList = (List<RecordBean>) msg.obj;
				records.addAll(recordList);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				recordList = (List<RecordBean>) msg.obj;
				records.clear();
				records.addAll(recordList);
				adapter.notifyDataSetChanged();
				loadingView.setVisibility(View.GONE);
				break;
			case 2://加载失败之类的
				AppUtils.showToast(ScoresRecordActivity.this, getString(R.string.load_failed));
				loadingView.setVisibility(View.GONE);
				footerLoading.dialogView.setVisibility(View.GONE);
				break;
			case 3://播放动画
				playScaleAnimation();
				break;
			case 4://无更多数据
				AppUtils.showToast(ScoresRecordActivity.this, getString(R.string.no_more_data));
				loadingView.setVisibility(View.GONE);
				footerLoading.dialogView.setVisibility(View.GONE);
				break;
			case 5:
				scoreText.setText(""+totalScores);
				// On message 5, arg1 == 1 also queues the scale animation after the total is
				// shown.
				if(msg.arg1 == 1 ){
					handler.sendEmptyMessage(3);
				}
				break;
			}
			// When arg1 is 1 and records arrived, the earliest createTime is kept on the manager.
			// For times 300, 100 and 200 with a start of 0, it becomes 300 and then 100.
			boolean clear = msg.arg1 == 1;
			if(recordList !=null && clear){
				//记录最早的记录时间
				for(int i = 0; i < recordList.size(); i++){
					if(recordList.get(i).createTime < creditManager.lastUpdateTime || creditManager.lastUpdateTime == 0){
						creditManager.lastUpdateTime = recordList.get(i).createTime;
					}
				}
				// Safe only because the records were already copied into records by addAll. The
				// message's own list is emptied afterwards.
				recordList.clear();
			}
		}
		
	}
	
	private void playScaleAnimation(){
		// Grows the circles from 0.8 to 1.15 times their size about their centre in 300 ms.
		// setFillAfter keeps the last frame, and ScoreBounceAnimationListener takes over when it
		// ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.15f, 0.8f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(new ScoreBounceAnimationListener(this));
		circlesLayout.startAnimation(scaleAnimation);
	}

	class RecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(ScoresRecordActivity.this, convertView,
					R.layout.signing_record_item);
			RecordBean bean = (RecordBean) getItem(position);
			// The date row shows only on the first record of each date. Dates A, A, B show, hide,
			// show. Positions here count records only; the header is not included.
			if(position == 0){
				bean.flag = true;
			}else if(position >= 1){
				bean.flag =  !TextUtils.equals(((RecordBean)getItem(position - 1)).formattedDate, bean.formattedDate); 
			}
			TextView dateTV = (TextView) holder.findView(R.id.textview_date);
			dateTV.setText(bean.formattedDate);
			dateTV.setVisibility(bean.flag ? View.VISIBLE : View.GONE);
			holder.findView(R.id.view_line1).setVisibility(bean.flag? View.VISIBLE : View.GONE);
			TextView rulNameTV = (TextView) holder.findView(R.id.textview_rulename);
			rulNameTV.setText(bean.ruleName);
			TextView creditTV = (TextView) holder.findView(R.id.textview_credits);
			ImageView creditImage = (ImageView) holder.findView(R.id.iv_credits);
			// Zero and positive amounts use the red gain style, and negative amounts the gray loss
			// string and icon.
			if (bean.credits >= 0) {
				creditTV.setTextColor(getResources().getColor(R.color.red_light));
				creditTV.setText(getString(R.string.sign_coins_increase, bean.credits));
				creditImage.setImageResource(R.drawable.icon_get_credits);
			} else {
				creditTV.setTextColor(getResources().getColor(R.color.gray3));
				creditTV.setText(getString(R.string.sign_coins_increase2,
						bean.credits));
				creditImage.setImageResource(R.drawable.icon_lose_credits);
			}
			return holder.getRootView();
		}
		
	}
}
