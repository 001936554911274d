package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailActivity;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Card showing one topic of a life section, with views to join it, open it or list more.
 */
public class TopicCard extends BaseCard implements View.OnClickListener {
	private ETADLayout adLayout;
	private LinearLayout titleLayout;
	private LinearLayout topicLayout;
	private ETNetworkImageView titleImage;
	private ETNetworkImageView backgroundImage;
	private TextView moreText;
	private TextView titleText;
	private TextView participantText;
	private TextView topicText;
	private TextView contentText;
	private TextView commitText;
	private LinearLayout createLayout;

	private LifeSection model;

	/**
	 * Stats values are cached at bind time, so onClick reports and forwards the same pos, args and
	 * content model the ad layout was given. They stay empty until a topic is bound.
	 */
	private String posArg = "";
	private String argsArg = "";
	private String cmArg = "";
	private int adItemId;
	private int position;
	public TopicCard(Activity activity) {
		super(activity);
	}

	@Override
	protected View createContentView() {
		View view = inflater.inflate(R.layout.life_timeline_topic_card, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		adLayout = (ETADLayout) view.findViewById(R.id.layout);
		titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
		titleImage = (ETNetworkImageView) view.findViewById(R.id.img_title);
		backgroundImage = (ETNetworkImageView) view.findViewById(R.id.img_bg);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		moreText = (TextView) view.findViewById(R.id.tv_more);
		participantText = (TextView) view.findViewById(R.id.tv_canyu);
		topicText = (TextView) view.findViewById(R.id.tv_topic);
		contentText = (TextView) view.findViewById(R.id.tv_content);
		commitText = (TextView) view.findViewById(R.id.tv_commit);
		createLayout = (LinearLayout) view.findViewById(R.id.ll_create);
		topicLayout = (LinearLayout) view.findViewById(R.id.ll_topic);

		createLayout.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		// The banner image spans the screen width minus 36dp at a 67:21 ratio. At 1080 px and
		// density 3 that is 972 px wide and 972 * 21 / 67 = 304 px high.
		int width = AppConstants.screenWidth - AppUtils.dipToPx(activity, 36);
		int height = width * 21 / 67;
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
		backgroundImage.setLayoutParams(imageParams);
	}

	public void bindData(LifeSection section, int position) {
		model = section;
		this.position = position;
		bindContent();
	}

	private void bindContent() {
		try {
			// Without a topic bundle the card is hidden. Exceptions below, such as an empty cards
			// list or a bad titleColor, hide it as well.
			if (model != null && model.topicBundle != null) {
				setOuterVisibility(View.VISIBLE);
				AppUtils.setRoundBackground(createLayout, 3, parseColorWithAlpha(153, model.titleColor),
						parseColorWithAlpha(153, model.titleColor),
						activity.getResources().getColor(R.color.white),
						activity.getResources().getColor(R.color.black_10), AppUtils.dipToPx(activity, 14));

				moreText.setTextColor(Color.parseColor(model.titleColor));
				titleText.setTextColor(Color.parseColor(model.titleColor));
				titleText.setText(model.titleText);
				titleImage.loadImage(model.titleIcon, -1);

				if (model.topicBundle.topic != null) {
					// The first card supplies the item id, content model, text and image for the
					// topic.
					LifeCard card = model.cards.get(0);
					adItemId = card.itemId;
					cmArg = card.contentModel;
					posArg = "-1." + this.model.note + "." + position + "." + 0;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("card_id", this.model.id);
					argsArg = jsonObject.toString();
					adLayout.setAdInfo(adItemId, 1, 0);
					adLayout.setExtraInfo(cmArg, posArg, argsArg);
					adLayout.setCardInfo(this.model.id, "-1." + this.model.note + "." + position);

					topicLayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(card.desc)) {
						contentText.setVisibility(View.GONE);
					} else {
						contentText.setVisibility(View.VISIBLE);
						contentText.setText(card.desc);
					}
					if (card.imageUrls != null && card.imageUrls.size() > 0) {
						backgroundImage.loadImage(card.imageUrls.get(0), -1);
					}
					topicText.setText("#" + card.title + "#");
					// A zero count hides its label instead of showing "0".
					if (model.topicBundle.topic.joinCount == 0) {
						participantText.setVisibility(View.GONE);
					} else {
						participantText.setVisibility(View.VISIBLE);
						participantText
								.setText(String.format(activity.getString(R.string.str_canyu_count), model.topicBundle.topic.joinCount));
					}
					if (model.topicBundle.commentCount == 0) {
						commitText.setVisibility(View.GONE);
					} else {
						commitText.setVisibility(View.VISIBLE);
						commitText.setText(String.format(activity.getString(R.string.str_commit_count), model.topicBundle.commentCount));
					}
				} else {
					topicLayout.setVisibility(View.GONE);
				}
			} else {
				setOuterVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setOuterVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The handlers below read cards.get(0) and topicBundle.topic again, relying on the section
		// bound in bindContent.
		if (v == createLayout) {
			if (model.topicBundle.topic == null) {
				return;
			}
			StatisticsUtils.logEvent("partake", adItemId, 1, 0, posArg, argsArg,cmArg);

			Intent intent = new Intent(activity, LifePublishActivity.class);
			LifePublishActivity.putTopicExtrasWithJump(intent, model.cards.get(0).topicId + "",
					model.topicBundle.topic.name, true);
			activity.startActivity(intent);
		} else if (v == topicLayout) {
			adLayout.reportClick();
			Intent intent = new Intent(activity, TopicDetailActivity.class);
			TopicDetailActivity.putTopicExtras(intent, model.cards.get(0).topicId + "", model.topicBundle.topic.name);
			intent.putExtra("pos", posArg);
			intent.putExtra("args", argsArg);
			intent.putExtra("ad_item_id", adItemId);
			intent.putExtra("c_m",cmArg);
			intent.putExtra("isFromHome", true);
			activity.startActivity(intent);
		} else if (v == titleLayout) {
			// The stats position for "more" omits the item index, matching what setThirdStats was
			// given.
			StatisticsUtils.logEvent("get_more", model.id, 1, 0, "-1." + model.note + "." + position, "");
			Intent intent = new Intent(activity, LifeListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("firstShowPos", 1);
			activity.startActivity(intent);
		}
	}

	/** 同 bindData */
	public void setData(LifeSection section, int position) {
		bindData(section, position);
	}
}
