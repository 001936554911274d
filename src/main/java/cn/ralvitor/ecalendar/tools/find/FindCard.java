package cn.ralvitor.ecalendar.tools.find;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card in the find list. It shows a ToolGroup as up to four rows of four tool cells, and the
 * root view is inflated once and reused for every bind.
 */
public class FindCard extends BaseToolView implements View.OnClickListener {
    private View rootView;
    private ToolGroup category;
    private Activity ownerActivity;
    private ECalendarPrefs dataManager;

    /**
     * All cell arrays are indexed as row * 4 + column, so index 6 is row 1, column 2. Only the
     * first 16 tools of a group can be shown.
     */
    private ETADLayout[] adLayouts = new ETADLayout[4 * 4];
    private ETNetworkImageView[] iconViews = new ETNetworkImageView[4 * 4];
    private CustomCircleView[] redPointViews = new CustomCircleView[4 * 4];
    private TextView[] titleViews = new TextView[4 * 4];
    private LinearLayout[] contentLayouts = new LinearLayout[4 * 4];
    private LinearLayout[] contentLayouts1 = new LinearLayout[4 * 4];
    private TextView[] titleViews1 = new TextView[4 * 4];
    private TextView moreView;
    private TextView titleView;

    private LinearLayout operateLayout0;
    private LinearLayout operateLayout1;
    private LinearLayout operateLayout2;
    private LinearLayout operateLayout3;

    private ImageView lineImage1;
    private ImageView lineImage2;
    private ImageView lineImage3;

    public FindCard(Activity activity) {
        super(activity);
        ownerActivity = activity;
        dataManager = ECalendarPrefs.getInstance(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.find_card_item, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        moreView = (TextView) rootView.findViewById(R.id.tv_more);
        moreView.setOnClickListener(this);

        operateLayout0 = (LinearLayout) rootView.findViewById(R.id.ll_operate_0);
        operateLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_operate_1);
        operateLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_operate_2);
        operateLayout3 = (LinearLayout) rootView.findViewById(R.id.ll_operate_3);
        lineImage1 = (ImageView) rootView.findViewById(R.id.image_line_1);
        lineImage2 = (ImageView) rootView.findViewById(R.id.image_line_2);
        lineImage3 = (ImageView) rootView.findViewById(R.id.image_line_3);

        // This order fixes the row * 4 + column indexing that bind and onClick rely on.
        adLayouts[0] = (ETADLayout) rootView.findViewById(R.id.et_ad_0_0);
        adLayouts[1] = (ETADLayout) rootView.findViewById(R.id.et_ad_0_1);
        adLayouts[2] = (ETADLayout) rootView.findViewById(R.id.et_ad_0_2);
        adLayouts[3] = (ETADLayout) rootView.findViewById(R.id.et_ad_0_3);

        adLayouts[4] = (ETADLayout) rootView.findViewById(R.id.et_ad_1_0);
        adLayouts[5] = (ETADLayout) rootView.findViewById(R.id.et_ad_1_1);
        adLayouts[6] = (ETADLayout) rootView.findViewById(R.id.et_ad_1_2);
        adLayouts[7] = (ETADLayout) rootView.findViewById(R.id.et_ad_1_3);

        adLayouts[8] = (ETADLayout) rootView.findViewById(R.id.et_ad_2_0);
        adLayouts[9] = (ETADLayout) rootView.findViewById(R.id.et_ad_2_1);
        adLayouts[10] = (ETADLayout) rootView.findViewById(R.id.et_ad_2_2);
        adLayouts[11] = (ETADLayout) rootView.findViewById(R.id.et_ad_2_3);

        adLayouts[12] = (ETADLayout) rootView.findViewById(R.id.et_ad_3_0);
        adLayouts[13] = (ETADLayout) rootView.findViewById(R.id.et_ad_3_1);
        adLayouts[14] = (ETADLayout) rootView.findViewById(R.id.et_ad_3_2);
        adLayouts[15] = (ETADLayout) rootView.findViewById(R.id.et_ad_3_3);

        // Each cell holds two alternative layouts, the icon layout (ll_content) and the text-only
        // layout (ll_content_1). bind shows one and hides the other.
        for (int i = 0; i < adLayouts.length; i++) {
            iconViews[i] = (ETNetworkImageView) adLayouts[i].findViewById(R.id.iv_icon);
            titleViews[i] = (TextView) adLayouts[i].findViewById(R.id.tv_title);
            redPointViews[i] = (CustomCircleView) adLayouts[i].findViewById(R.id.ccv_red_point);
            contentLayouts[i] = (LinearLayout) adLayouts[i].findViewById(R.id.ll_content);
            contentLayouts1[i] = (LinearLayout) adLayouts[i].findViewById(R.id.ll_content_1);
            titleViews1[i] = (TextView) adLayouts[i].findViewById(R.id.tv_title_1);

            adLayouts[i].setOnClickListener(this);
        }
    }

    /**
     * A null group is ignored and the card keeps its old content. Binding the same group instance
     * again does nothing, so changes made in place to its tools are not redrawn. headerCount goes
     * into the statistics position string.
     */
    @Override public void bind(ToolGroup category, int headerCount) {
        if (category == null || this.category == category) return;
        this.category = category;
        int count = category.tools.size();
        // An empty group hides the whole card.
        if (count <= 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        JSONObject extra = new JSONObject();
        try {
            extra.put("key", category.name);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        titleView.setText(category.description);
        // The more link shows only when sortOrder is above 1. sortOrder is copied from the first
        // item's totalPage.
        if (category.sortOrder > 1) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
        // One row is shown per started group of four tools. For example, 6 tools show rows 0 and 1
        // with divider 1, and more than 12 tools show all rows and dividers. Divider n sits
        // between rows n-1 and n.
        if (count <= 4) {
            operateLayout0.setVisibility(View.VISIBLE);
            operateLayout1.setVisibility(View.GONE);
            operateLayout2.setVisibility(View.GONE);
            operateLayout3.setVisibility(View.GONE);
            lineImage1.setVisibility(View.GONE);
            lineImage2.setVisibility(View.GONE);
            lineImage3.setVisibility(View.GONE);
        } else if (count <= 8) {
            operateLayout0.setVisibility(View.VISIBLE);
            operateLayout1.setVisibility(View.VISIBLE);
            operateLayout2.setVisibility(View.GONE);
            operateLayout3.setVisibility(View.GONE);
            lineImage1.setVisibility(View.VISIBLE);
            lineImage2.setVisibility(View.GONE);
            lineImage3.setVisibility(View.GONE);
        } else if (count <= 12) {
            operateLayout0.setVisibility(View.VISIBLE);
            operateLayout1.setVisibility(View.VISIBLE);
            operateLayout2.setVisibility(View.VISIBLE);
            operateLayout3.setVisibility(View.GONE);
            lineImage1.setVisibility(View.VISIBLE);
            lineImage2.setVisibility(View.VISIBLE);
            lineImage3.setVisibility(View.GONE);
        } else {
            operateLayout0.setVisibility(View.VISIBLE);
            operateLayout1.setVisibility(View.VISIBLE);
            operateLayout2.setVisibility(View.VISIBLE);
            operateLayout3.setVisibility(View.VISIBLE);
            lineImage1.setVisibility(View.VISIBLE);
            lineImage2.setVisibility(View.VISIBLE);
            lineImage3.setVisibility(View.VISIBLE);
        }
        // The first item of each row decides whether the whole row shows icons
        boolean hasImage = false;
        // The loop stops at 16 cells even when the group holds more tools.
        for (int i = 0; i < count && i < adLayouts.length; i++) {
            adLayouts[i].setVisibility(View.VISIBLE);
            ToolItem tool = category.tools.get(i);
            // This only acts when i starts a row (0, 4, 8 or 12). It then recomputes hasImage from
            // that tool, and the other cells reuse their row's value.
            for (int j = 0; j < 4; j++) {
                if (i == j * 4) {
                    // A tool counts as having an image when it is custom or its icon URL is
                    // non-empty.
                    if (tool.custom || !TextUtils.isEmpty(tool.item.iconUrl)) {
                        hasImage = true;
                    } else {
                        hasImage = false;
                    }
                    // From the second row on, this compares against the first tool of the previous
                    // row.
                    if (j != 0) {
                        ToolItem tool0 = category.tools.get((j - 1) * 4);
                        boolean hasImage0;
                        if (tool0.custom || !TextUtils.isEmpty(tool0.item.iconUrl)) {
                            hasImage0 = true;
                        } else {
                            hasImage0 = false;
                        }
                        // No divider between two rows that both show icons
                        if (hasImage0 && hasImage) {
                            if (j == 1) {
                                lineImage1.setVisibility(View.GONE);
                            } else if (j == 2) {
                                lineImage2.setVisibility(View.GONE);
                            } else if (j == 3) {
                                lineImage3.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                }
            }
            // Items with id -1 are not registered for ad statistics. The position reads
            // "-1.<headerCount>.<i+1>", for example "-1.2.5" for the fifth cell with headerCount
            // 2.
            if (tool.item.id != -1) {
                adLayouts[i].setAdInfo(tool.item.id, 2, tool.item.isAnchor);
                adLayouts[i].setExtraInfo("", "-1." + headerCount + "." + (i + 1), extra.toString());
                adLayouts[i].setTongjiInfo("", 1, 0);
            }
            // Icon rows get 9dp of extra space: a top margin on row 0 when it has icons, and a
            // bottom margin on the row that holds the last tool.
            if (hasImage) {
                if (i == 0) {
                    ((LinearLayout.LayoutParams) operateLayout0.getLayoutParams()).topMargin = AppUtils.dip2px(ownerActivity, 9);
                }
                // (count - 1) / 4 is the row of the last tool, so 10 tools end in row 2. With more
                // than 16 tools the loop ends before the last tool, and no bottom margin is set.
                if (i == count - 1) {
                    LinearLayout.LayoutParams lp = null;
                    if ((count - 1) / 4 == 0) {
                        lp = (LinearLayout.LayoutParams) operateLayout0.getLayoutParams();
                    } else if ((count - 1) / 4 == 1) {
                        lp = (LinearLayout.LayoutParams) operateLayout1.getLayoutParams();
                    } else if ((count - 1) / 4 == 2) {
                        lp = (LinearLayout.LayoutParams) operateLayout2.getLayoutParams();
                    } else if ((count - 1) / 4 == 3) {
                        lp = (LinearLayout.LayoutParams) operateLayout3.getLayoutParams();
                    }
                    if (lp != null) {
                        lp.bottomMargin = AppUtils.dip2px(ownerActivity, 9);
                    }
                }

                contentLayouts[i].setVisibility(View.VISIBLE);
                contentLayouts1[i].setVisibility(View.GONE);
                iconViews[i].loadImage(tool.item.iconUrl, tool.icon);
                if (!TextUtils.isEmpty(tool.item.title)) {
                    titleViews[i].setVisibility(View.VISIBLE);
                    titleViews[i].setText(tool.item.title);
                } else {
                    // INVISIBLE rather than GONE keeps the title's space in the cell.
                    titleViews[i].setVisibility(View.INVISIBLE);
                }
                if (tool.selected) {
                    redPointViews[i].setVisibility(View.VISIBLE);
                } else {
                    redPointViews[i].setVisibility(View.GONE);
                }
            } else {
                contentLayouts[i].setVisibility(View.GONE);
                contentLayouts1[i].setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tool.item.title)) {
                    titleViews1[i].setText(tool.item.title);
                } else {
                    titleViews1[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        // Unused cells become INVISIBLE, so they still take up their space in the layout.
        for (int k = count; k < adLayouts.length; k++) {
            adLayouts[k].setVisibility(View.INVISIBLE);
        }
    }

    @Override public View createView() {
        // Tagging the root lets the card be recovered from its view with getTag().
        rootView.setTag(this);
        return rootView;
    }

    /**
     * The more link and all 16 cells report here. category must already be bound, because it is
     * read without a null check.
     */
    @Override public void onClick(View v) {
        if (v == moreView) {
            // The normal_tool group opens the common more-tools screen, and every other group
            // opens the general one. Both receive the group under "more_click".
            if (category.name.equals("normal_tool")){
                Intent intent = new Intent(ownerActivity, MoreToolsCommonActivity.class);
                intent.putExtra("more_click", category);
                ownerActivity.startActivity(intent);
            }else {
                Intent intent = new Intent(ownerActivity, MoreToolsActivity.class);
                intent.putExtra("more_click", category);
                ownerActivity.startActivity(intent);
            }
        }
        // The cell index equals the tool index, because bind fills cell i from tools.get(i).
        for (int i = 0; i < adLayouts.length; i++) {
            if (v == adLayouts[i]) {
                ToolItem tool = category.tools.get(i);
                UmengStats.lifeStart(ownerActivity, tool.item.key, "" + i);
                ToolUtils.startWorker(tool.item);
                adLayouts[i].handleAdClick(tool.item);
                // Clearing the red point stores the item's redRemindTime and asks MainActivity to
                // refresh its own red point. The cast requires this card's activity to be a
                // MainActivity.
                if (tool.selected) {
                    redPointViews[i].setVisibility(View.GONE);
                    category.tools.get(i).selected = false;
                    dataManager.setToolsRedTime(tool.item.id, tool.item.redRemindTime);
                    ((MainActivity) ownerActivity).updateRedPoint();
                }
                break;
            }
        }
    }
}
