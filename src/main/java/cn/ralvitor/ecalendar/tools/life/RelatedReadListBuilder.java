package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.LifeGroup;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds all related-read groups into one vertical LinearLayout. Every populate call rebuilds it
 * from scratch.
 */
public class RelatedReadListBuilder {
	Activity activity;
	private LinearLayout layout;

	public RelatedReadListBuilder(Activity rootActivity) {
		activity = rootActivity;
		createRootLayout();
	}

	private void createRootLayout() {
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
	}

	public void populate(ArrayList<LifeGroup> groups, String tid, int commentCount) {
		buildItems(groups, tid, commentCount);
	}

	private void buildItems(ArrayList<LifeGroup> groups, String tid, int commentCount) {
		if (groups.size() >= 0) {
			// Clears earlier groups so repeated populate calls do not stack. groups must not be
			// null.
			layout.removeAllViews();
			for (int i = 0; i < groups.size(); i++) {
				LifeGroup group = groups.get(i);
				// groupId 3 becomes the ad grid, which gets the group index i for its position
				// strings and commentCount as its flag.
				if (group.groupId == 3) {
					LifeToolAdView listener = new LifeToolAdView(activity, i, tid, commentCount);
					layout.addView(listener.getView());
				} else if (group.items.size() > 0) {

					View itemTop = LayoutInflater.from(activity).inflate(R.layout.layout_more_read, null);
					LinearLayout item = (LinearLayout) itemTop.findViewById(R.id.ll_related);
					ImageView ivLine = (ImageView) itemTop.findViewById(R.id.iv_related);
					TextView tvRead = (TextView) itemTop.findViewById(R.id.tv_related);
					ivLine.setBackgroundColor(AppConstants.themeColorSecondary);
					tvRead.setText(group.groupName);
					// Statistics JSON for this group's "see all" row. project and table are copied
					// in from the first card below.
					JSONObject c_m_group = new JSONObject();
					try {
						c_m_group.put("mold_id", group.groupId);
						c_m_group.put("md", 12);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					TextView line2 = new TextView(activity);
					line2.setBackgroundColor(activity.getResources().getColor(R.color.black_10));
					line2.setHeight(1);
					// getLayoutParams is only a LinearLayout.LayoutParams after addView, so the
					// margin is set after adding.
					item.addView(line2);
					LinearLayout.LayoutParams line2ParamsCard = (LinearLayout.LayoutParams) line2.getLayoutParams();
					line2ParamsCard.leftMargin = AppUtils.dipToPx(activity, 16F);

					for (int j = 0; j < group.items.size(); j++) {
						// Position strings are "1.<group>.<card>", both 1-based. For example, the
						// third card of the second group gives "1.2.3".
						String positionStr = "1." + (i + 1) + "." + (j + 1);
						LifeCard card = group.items.get(j);
						String c_m = "";
						try {
							// If contentModel does not parse, c_m stays empty and the card is
							// still shown.
							JSONObject pjo = new JSONObject(card.contentModel);
							// A mold_id already in the card wins. The group id only fills a
							// missing one.
							if (!pjo.has("mold_id")) {
								pjo.put("mold_id", group.groupId);
							}
							if (j == 0) {
								if (pjo.has("project"))
									c_m_group.put("project", pjo.optString("project"));
								if (pjo.has("table"))
									c_m_group.put("table", pjo.optString("table"));
							}
							c_m = pjo.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}

						card.closeEnable = 0;
						// Only layouts 100, 101, 102, 105 and 113 get a card view. Any other value
						// adds just the divider.
						if (card.layout == 100) {
							LifeBigPicCard bigPicCard = new LifeBigPicCard(activity);
							bigPicCard.setData(card, j, 12);
							bigPicCard.setExtraInfo(c_m + "", positionStr, "");
							// Statistics are enabled only for cards with a positive itemId.
							bigPicCard.setNeedTongji(card.itemId > 0);
							item.addView(bigPicCard.getView());
						} else if (card.layout == 101) {
							OnePictureCard vote = new OnePictureCard(activity);
							vote.bindItem(card, j, 12);
							vote.setAdTracking(c_m + "", positionStr, "");
							vote.setTongjiEnabled(card.itemId > 0);
							item.addView(vote.getView());
						} else if (card.layout == 102) {
							MorePicturesView small = new MorePicturesView(activity);
							small.bindData(card, j, 12);
							small.setAdInfo(c_m + "", positionStr, "");
							small.setTongjiNeeded(card.itemId > 0);
							item.addView(small.getView());
						} else if (card.layout == 105) {
							LifeNoticeCard link = new LifeNoticeCard(activity);
							link.bind(card, j, 12);
							link.setAdInfo(c_m + "", positionStr, "");
							link.setNeedStatistics(card.itemId > 0);
							item.addView(link.getCardView());
						} else if (card.layout == 113) {
							LifeUserReadItem share = new LifeUserReadItem(activity);
							share.bindItem(card, 12);
							share.setTrackData(c_m + "", positionStr, "");
							share.setNeedTongji(card.itemId > 0);
							item.addView(share.getView());
						}
						TextView line22 = new TextView(activity);
						line22.setBackgroundColor(activity.getResources().getColor(R.color.black_10));
						line22.setHeight(1);
						item.addView(line22);
						// Every divider except the last is indented 16dp, so the last one spans
						// the full width.
						if (j != group.items.size() - 1) {
							LinearLayout.LayoutParams line2Params = (LinearLayout.LayoutParams) line22.getLayoutParams();
							line2Params.leftMargin = AppUtils.dipToPx(activity, 16F);
						}

					}

					// The "see all" row appears only for expanded groups.
					if (group.expanded) {
						LinearLayout containerLayout = new LinearLayout(activity);
						ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity, 45F));
						containerLayout.setLayoutParams(containerParams);
						containerLayout.setGravity(Gravity.CENTER);
						// setBackground needs API 16, so older devices get the row without the
						// selector background.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							containerLayout.setBackground(
									activity.getResources().getDrawable(R.drawable.selector_list_bg));
						TextView more = new TextView(activity);
						ViewGroup.LayoutParams moreParams = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						more.setLayoutParams(moreParams);
						more.setGravity(Gravity.CENTER);
						more.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
						more.setText(activity.getString(R.string.see_all) + " >");
						more.setTextColor(AppConstants.themeColorPrimary);
						containerLayout.addView(more);
						containerLayout.setOnClickListener(
								new RelatedReadMoreClickListener(this, tid, group, i, commentCount, c_m_group));
						item.addView(containerLayout);
					}
					layout.addView(item);
				}
			}

		}
	}

	public android.widget.LinearLayout getLayout() {
		return layout;
	}
}
