package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 直播卡片
 */
public class LifeTimelineCard extends BaseCard implements View.OnClickListener{

	/**
	 * Class: a section card showing up to six entries in a grid of two rows of three, plus a title
	 * bar and a "more" button.
	 */
	private LinearLayout titleLayout,downLayout,createLayout;
	
	private TextView titleView,moreView;
	
	private ETNetworkImageView titleImage;
	
	private int position;
	
	private ETADLayout[] adLayouts;
	private ETNetworkImageView[] adImages;
	private TextView[] adNameViews;
	private TextView[] adNumViews;
	
	private LifeSection card;
	
	public LifeTimelineCard(Activity a) {
		super(a);
	}
	@Override
	protected View createContentView() {
		View v = inflater.inflate(R.layout.life_timeline_zhibo,null);
		initViews(v);
		return v;
	}
	
	
	private void initViews(View v){
		// All four arrays are sized 6 to match the fixed cells layout_0..layout_5 in the layout.
		// bindCard and onClick assume exactly this count.
		adLayouts = new ETADLayout[6];
		adImages = new ETNetworkImageView[6];
		adNameViews = new TextView[6];
		adNumViews = new TextView[6];
		titleImage = (ETNetworkImageView) v.findViewById(R.id.img_title);
		titleLayout = (LinearLayout) v.findViewById(R.id.ll_title);
		titleView = (TextView) v.findViewById(R.id.tv_title);
		moreView = (TextView) v.findViewById(R.id.tv_more);
		adLayouts[0] = (ETADLayout) v.findViewById(R.id.layout_0);
		adLayouts[1] = (ETADLayout) v.findViewById(R.id.layout_1);
		adLayouts[2] = (ETADLayout) v.findViewById(R.id.layout_2);
		adLayouts[3] = (ETADLayout) v.findViewById(R.id.layout_3);
		adLayouts[4] = (ETADLayout) v.findViewById(R.id.layout_4);
		adLayouts[5] = (ETADLayout) v.findViewById(R.id.layout_5);
		
		adImages[0] = (ETNetworkImageView) v.findViewById(R.id.img_0);
		adImages[1] = (ETNetworkImageView) v.findViewById(R.id.img_1);
		adImages[2] = (ETNetworkImageView) v.findViewById(R.id.img_2);
		adImages[3] = (ETNetworkImageView) v.findViewById(R.id.img_3);
		adImages[4] = (ETNetworkImageView) v.findViewById(R.id.img_4);
		adImages[5] = (ETNetworkImageView) v.findViewById(R.id.img_5);
		
		adNameViews[0] = (TextView) v.findViewById(R.id.tv_name_0);
		adNameViews[1] = (TextView) v.findViewById(R.id.tv_name_1);
		adNameViews[2] = (TextView) v.findViewById(R.id.tv_name_2);
		adNameViews[3] = (TextView) v.findViewById(R.id.tv_name_3);
		adNameViews[4] = (TextView) v.findViewById(R.id.tv_name_4);
		adNameViews[5] = (TextView) v.findViewById(R.id.tv_name_5);
		
		adNumViews[0] = (TextView) v.findViewById(R.id.tv_num_0);
		adNumViews[1] = (TextView) v.findViewById(R.id.tv_num_1);
		adNumViews[2] = (TextView) v.findViewById(R.id.tv_num_2);
		adNumViews[3] = (TextView) v.findViewById(R.id.tv_num_3);
		adNumViews[4] = (TextView) v.findViewById(R.id.tv_num_4);
		adNumViews[5] = (TextView) v.findViewById(R.id.tv_num_5);
		
		createLayout = (LinearLayout) v.findViewById(R.id.ll_create);
		downLayout = (LinearLayout) v.findViewById(R.id.ll_down);
		
		// Square cell side: one third of the screen width after 56dp is taken off. For example,
		// width 1080 and 56dp as 168px gives (1080-168)/3 = 304px.
		int size =( AppConstants.screenWidth - AppUtils.dpToPx(activity, 56))/3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		adImages[0].setLayoutParams(params);
		adImages[1].setLayoutParams(params);
		adImages[2].setLayoutParams(params);
		adImages[3].setLayoutParams(params);
		adImages[4].setLayoutParams(params);
		adImages[5].setLayoutParams(params);
		
		createLayout.setOnClickListener(this);
		
		adLayouts[0].setOnClickListener(this);
		adLayouts[1].setOnClickListener(this);
		adLayouts[2].setOnClickListener(this);
		adLayouts[3].setOnClickListener(this);
		adLayouts[4].setOnClickListener(this);
		adLayouts[5].setOnClickListener(this);
		
		titleLayout.setOnClickListener(this);
		createLayout.setOnClickListener(this);
	}
	
	/**
	 * Binds a section at list position p. Any failure, such as a color string that
	 * Color.parseColor rejects, lands in the catch and hides the whole card.
	 */
	public void bindCard(LifeSection sec,int p){
		try{
			// Compares by reference, so binding the same section object again skips all work. A
			// new object with equal content is still rebound.
			if(card==sec)return;
			this.position = p;
			this.card = sec;
			ArrayList<LifeCard> list = sec.cards;
		// A null or empty card list hides the card.
		if(list!=null&&list.size()>0){
			setOuterVisibility(View.VISIBLE);
			AppUtils.setShapeBackground(createLayout, 3, parseColorWithAlpha(153,sec.titleColor), parseColorWithAlpha(153,sec.titleColor), activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.black_10), AppUtils.dpToPx(activity, 14));
			moreView.setTextColor(Color.parseColor(sec.titleColor));
			titleView.setText(sec.titleText);
			titleView.setTextColor(Color.parseColor(sec.titleColor));
			titleImage.loadImage(sec.titleIcon, -1);
			createLayout.setVisibility(sec.hasMore==0?View.GONE:View.VISIBLE);
			// The second row is shown only when there are more than three entries.
			if(list.size()>3){
				downLayout.setVisibility(View.VISIBLE);
			}else{
				downLayout.setVisibility(View.GONE);
			}
			// Only the first six entries are shown. Unused cells are made INVISIBLE rather than
			// GONE, so the filled cells keep their grid positions.
			for(int i=0;i<6;i++){
				if(i<list.size()){
					LifeCard item = list.get(i);
					adLayouts[i].setVisibility(View.VISIBLE);
					
					int itemId = item.itemId;
					
					String posId =   -1+"."+card.note+"."+position+"."+i;

					JSONObject extraInfo = new JSONObject();
					extraInfo.put("card_id", card.id);
					
					adLayouts[i].setAdInfo(itemId,1,item.isAnchor);
					adLayouts[i].setExtraInfo(item.contentModel, posId, ""+extraInfo);
					adLayouts[i].setCardInfo(card.id, -1+"."+card.note+"."+position);
					
					// With no image URLs, the image view is left as it was.
					if(item.imageUrls!=null&&item.imageUrls.size()>0){
						adImages[i].loadImage(item.imageUrls.get(0), -1);
					}
					
					adNameViews[i].setText(item.title);
					if(item.showNum>0){
						adNumViews[i].setVisibility(View.VISIBLE);
						adNumViews[i].setText(String.format(activity.getString(R.string.str_tag_now_see_num), AppUtils.formatNumber(item.showNum)));
					}else{
						adNumViews[i].setVisibility(View.GONE);
					}
				}else{
					adLayouts[i].setVisibility(View.INVISIBLE);
				}
			}
			
		}else{
			setOuterVisibility(View.GONE);
		}
		}catch(Exception e){
			e.printStackTrace();
			setOuterVisibility(View.GONE);
		}
	}

	/**
	 * Handles clicks on the title, the "more" button and the six cells.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ll_title||v.getId()==R.id.ll_create){//点击title或更多
			StatisticsUtils.onEvent("get_more", card.id, 1, 0, -1+"."+card.note+"."+position, "");
			
			// With no click URL, the generic more-tags screen opens. Otherwise actionType picks
			// the target. Unknown action types open nothing.
			if (TextUtils.isEmpty(card.clickUrl)) {
				Intent more = new Intent(activity, LifeMoreTagsContentActivity.class);
				more.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(more);
			}else{
				if(card.actionType.equals("webview")){//跳转网页
					if (!AppUtils.handleSpecialUrl(activity, card.clickUrl)) {
						Intent intent = new Intent(activity, WebViewActivity.class);
						
						//京东链接需先处理url
						if (card.clickUrl.contains("jd.com")) {
							// If appending the device id yields an empty URL, the click is dropped
							// and no page opens.
							String realUrl = LifeShareUtil.appendDeviceId(activity, card.clickUrl);
							if (TextUtils.isEmpty(realUrl)) {
								return;
							}
							intent.putExtra("webUrl", realUrl);
						} else {
							intent.putExtra("webUrl", card.clickUrl);
						}
						
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				}else if(card.actionType.equals("post")){//跳转帖子详情
					Intent thread = new Intent(activity, LifeDetailsActivity.class);
					thread.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					thread.putExtra("tid", card.clickUrl);
					activity.startActivity(thread);
				}else if(card.actionType.equals("tab")){//跳转tabid
					Intent tab = new Intent(activity, LifeMoreTagsContentActivity.class);
					tab.putExtra("tab_id", card.clickUrl);
					tab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(tab);
				}
			}
			
		}else if(v.getId()==R.id.layout_0){
			adLayouts[0].handleLifeClick(card.cards.get(0));
		}else if(v.getId()==R.id.layout_1){
			adLayouts[1].handleLifeClick(card.cards.get(1));
		}else if(v.getId()==R.id.layout_2){
			adLayouts[2].handleLifeClick(card.cards.get(2));
		}else if(v.getId()==R.id.layout_3){
			adLayouts[3].handleLifeClick(card.cards.get(3));
		}else if(v.getId()==R.id.layout_4){
			adLayouts[4].handleLifeClick(card.cards.get(4));
		}else if(v.getId()==R.id.layout_5){
			adLayouts[5].handleLifeClick(card.cards.get(5));
		}
	}
	

	/** 同 bindCard */
	public void setData(LifeSection sec, int p) {
		bindCard(sec, p);
	}
}
