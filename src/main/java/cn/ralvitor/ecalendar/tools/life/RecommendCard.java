package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar.tools.pubnotice.TopicAndCategoryActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Card listing the notices and categories of a life section. Each row reports through its own
 * ETADLayout.
 */
public class RecommendCard extends BaseCard implements View.OnClickListener {
	private ArrayList<ETADLayout> adLayouts;

	private ETNetworkImageView titleImage;
	private TextView moreText;
	private TextView titleText;
	private LinearLayout contentLayout;
	private LinearLayout titleLayout;
	private LinearLayout createLayout;

	private LinearLayout.LayoutParams itemParams;
	private int itemSize;
	private LifeSection model;
	private GradientDrawable tagBackground;
	private int position;

	public RecommendCard(Activity activity) {
		super(activity);
	}

	@Override
	protected View createContentView() {
		View view = inflater.inflate(R.layout.life_timeline_recommend_sub, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		adLayouts = new ArrayList<>();
		tagBackground = new GradientDrawable();
		tagBackground.setCornerRadius(AppUtils.dipToPx(activity, 2));
		tagBackground.setStroke(1, activity.getResources().getColor(R.color.color_bcccf3));
		tagBackground.setColor(Color.WHITE);

		// Three items share the screen width minus 56dp. At 1080 px and density 3 this is (1080 -
		// 168) / 3 = 304 px, and the image height is 304 * 10 / 16 = 190 px.
		itemSize = (AppConstants.screenWidth - AppUtils.dipToPx(activity, 56)) / 3;
		// Full width and 1 px high, used only for the grey spacer lines between rows.
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		titleImage = (ETNetworkImageView) view.findViewById(R.id.img_title);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		moreText = (TextView) view.findViewById(R.id.tv_more);
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
		titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
		createLayout = (LinearLayout) view.findViewById(R.id.ll_create);

		titleLayout.setOnClickListener(this);
		createLayout.setOnClickListener(this);
	}

	public void bindData(LifeSection section, int position) {
		try {
			this.position = position;
			model = section;
			ArrayList<PubNotice> notices = section.notices;
			// A null or empty list hides the whole card. Any exception below also hides it, for
			// example a titleColor that Color.parseColor rejects.
			if (notices != null && notices.size() > 0) {
				setOuterVisibility(View.VISIBLE);
				AppUtils.setRoundBackground(createLayout, 3, parseColorWithAlpha(153, section.titleColor),
						parseColorWithAlpha(153, section.titleColor),
						activity.getResources().getColor(R.color.white),
						activity.getResources().getColor(R.color.black_10), AppUtils.dipToPx(activity, 14));

				moreText.setTextColor(Color.parseColor(section.titleColor));
				titleText.setText(section.titleText);
				titleText.setTextColor(Color.parseColor(section.titleColor));
				titleImage.loadImage(section.titleIcon, -1);

				// Rows and adLayouts are cleared together so that list index i, view tag i and
				// adLayouts.get(i) stay aligned for onClick.
				contentLayout.removeAllViews();
				adLayouts.clear();
				if (section.hasMore == 0) {
					createLayout.setVisibility(View.GONE);
				} else {
					createLayout.setVisibility(View.VISIBLE);
				}
				// A spacer is added before every row, including the first.
				for (int i = 0; i < notices.size(); i++) {
					View spaceView = createSpacerView();
					contentLayout.addView(spaceView, itemParams);

					PubNotice notice = notices.get(i);
					View inflateView = createItemView();
					ETADLayout adLayout = (ETADLayout) inflateView.findViewById(R.id.layout);
					ETNetworkImageView imageView = (ETNetworkImageView) inflateView.findViewById(R.id.imageView);
					RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					imageParams.width = itemSize;
					imageParams.height = itemSize * 10 / 16;
					TextView descTextView = (TextView) inflateView.findViewById(R.id.tv_desc);
					TextView titleTextView = (TextView) inflateView.findViewById(R.id.tv_title);
					TextView followText = (TextView) inflateView.findViewById(R.id.tv_follow);
					LinearLayout typeLayout = (LinearLayout) inflateView.findViewById(R.id.ll_type);
					TextView typeNameText = (TextView) inflateView.findViewById(R.id.tv_type);
					TextView typeCountText = (TextView) inflateView.findViewById(R.id.tv_count);
					if (!TextUtils.isEmpty(notice.imageUrl)) {
						imageView.loadImage(notice.imageUrl, -1);
					}
					titleTextView.setText(notice.title);
					// ptcpCount -1 marks a category row, which shows the type tag and desc. Any
					// other value marks a notice row, which shows time and follow count. onClick
					// branches on the same test.
					if (notice.ptcpCount != -1) {
						descTextView.setText(notice.timeText);
						followText.setVisibility(View.VISIBLE);
						typeLayout.setVisibility(View.GONE);
						followText.setText(notice.countDesc);
					} else {
						descTextView.setText(notice.desc);
						followText.setVisibility(View.GONE);
						typeLayout.setVisibility(View.VISIBLE);
						typeNameText.setBackgroundDrawable(tagBackground);
						typeCountText.setText(notice.countDesc);
					}
					int adId = (int) notice.id;
					// Item position is "-1." + note + "." + card position + "." + row index.
					// onClick rebuilds the same string for the detail screen.
					final String pos = "-1." + this.model.note + "." + position + "." + i;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("card_id", this.model.id);
					adLayout.setAdInfo(adId, 1, 0);
					adLayout.setExtraInfo("" + notice.contentModel, pos, "" + jsonObject);
					adLayout.setCardInfo(this.model.id, "-1." + this.model.note + "." + position);
					contentLayout.addView(inflateView);
					adLayouts.add(adLayout);
					// The tag is the row index. The title and create views have no tag, which is
					// how onClick tells them apart.
					inflateView.setTag(i);
					inflateView.setOnClickListener(this);
				}
			} else {
				setOuterVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setOuterVisibility(View.GONE);
		}
	}

	private View createItemView() {
		return inflater.inflate(R.layout.life_timeline_recommend_item, null);
	}

	private View createSpacerView() {
		ImageView view = new ImageView(activity);
		view.setBackgroundColor(Color.parseColor("#efefef"));
		return view;
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		if (object != null) {
			int index = (Integer) object;
			ArrayList<PubNotice> notices = model.notices;
			// Only indexes inside the current notices list open a detail screen.
			if (index >= 0 && index < notices.size()) {
				adLayouts.get(index).reportClick();
				int adId = (int) notices.get(index).id;
				String pos = "-1." + model.note + "." + position + "." + index;
				String args = "{card_id:" + model.id + "}";
				if (notices.get(index).ptcpCount!=-1) {
					// 公告
					Intent intent = new Intent(activity, PublicNoticeDetailActivity.class);
					intent.putExtra("id", notices.get(index).id);
					intent.putExtra("pos", pos);
					intent.putExtra("args", args);
					intent.putExtra("ad_item_id", adId);
					intent.putExtra("md", 1);
					activity.startActivity(intent);
				} else {
					//厅
					Intent intent = new Intent(activity, TopicAndCategoryActivity.class);
					intent.putExtra("title", notices.get(index).title);
					intent.putExtra("categoryId", notices.get(index).id);
					intent.putExtra("pos", pos);
					intent.putExtra("args", args);
					intent.putExtra("ad_item_id", adId);
					intent.putExtra("md", 1);
					activity.startActivity(intent);
				}
			}
		} else {
			// 更多
			if (v == titleLayout || v == createLayout) {
				StatisticsUtils.logEvent("get_more", model.id, 1, 0, "-1." + model.note + "." + position, "");
				// Without clickUrl, the notice main screen opens whatever actionType is. An
				// actionType other than webview, post or tab only logs the event.
				if (TextUtils.isEmpty(model.clickUrl)) {
					Intent intent = new Intent(activity, PublicNoticeMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} else if (model.actionType.equals("webview")) {
					// When handleSpecialUrl returns true, the URL is handled there and no web view
					// is opened.
					if (!AppUtils.handleSpecialUrl(activity, model.clickUrl)) {
						Intent intent = new Intent(activity, WebViewActivity.class);
						
						if(model.clickUrl.contains("jd.com")){
							// For jd.com links the device id is appended. If that yields an empty
							// URL, the click does nothing further.
							String url = LifeShareUtil.appendDeviceId(activity,model.clickUrl);
							if (TextUtils.isEmpty(url)) {
								return;
							}
							intent.putExtra("webUrl",url);
						}else{
							intent.putExtra("webUrl", model.clickUrl);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				} else if (model.actionType.equals("post")) {
					Intent intent = new Intent(activity, LifeDetailsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("tid", model.clickUrl);
					activity.startActivity(intent);
				} else if (model.actionType.equals("tab")) {
					Intent intent = new Intent(activity, LifeMoreTagsContentActivity.class);
					intent.putExtra("tab_id", model.clickUrl);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			}
		}
	}

	/** 同 bindData */
	public void setData(LifeSection section, int position) {
		bindData(section, position);
	}
}
