package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.CircleRingView;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.PublicNoticeAllRankActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeRank;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ranking strip with up to five avatars, an optional row for the signed-in user, and a circle that
 * opens the full ranking.
 */
public class RankView implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private TextView titleText, seeAllText;
    private LinearLayout myRankLayout;
    private ETNetworkImageView myCoverImage;
    private TextView myNameText, myTimeText, myScoreText, myRankText;
    /**
     * The per-slot arrays, rankIconRes and rank_item0..4 all hold five entries, matching
     * itemCount. Changing one means changing all of them.
     */
    private LinearLayout[] rankItems = new LinearLayout[5];
    private ETNetworkImageView[] avatars = new ETNetworkImageView[5];
    private ImageView[] rankIcons = new ImageView[5];
    private TextView[] timeTexts = new TextView[5];
    private RelativeLayout circleLayout;
    private LinearLayout allLayout;
    private TextView totalRankText;
    private long id;
    private int type;
    private int remindType;
    private int[] rankIconRes = {R.drawable.icon_no1, R.drawable.icon_no2, R.drawable.icon_no3, R.drawable.icon_no4, R.drawable.icon_no5};
    private final int itemCount = 5;

    public RankView(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.public_notice_rank_view, null);
        ImageView navIcon = (ImageView) rootView.findViewById(R.id.iv_nav);
        navIcon.setBackgroundColor(AppConstants.themeColorSecondary);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        seeAllText = (TextView) rootView.findViewById(R.id.tv_see_all);
        seeAllText.setOnClickListener(this);
        myRankLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_rank);
        myCoverImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_my_cover);
        myCoverImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        myNameText = (TextView) rootView.findViewById(R.id.tv_my_name);
        myTimeText = (TextView) rootView.findViewById(R.id.tv_my_time);
        myScoreText = (TextView) rootView.findViewById(R.id.tv_my_score);
        myRankText = (TextView) rootView.findViewById(R.id.tv_my_rank);
        rankItems[0] = (LinearLayout) rootView.findViewById(R.id.rank_item0);
        rankItems[1] = (LinearLayout) rootView.findViewById(R.id.rank_item1);
        rankItems[2] = (LinearLayout) rootView.findViewById(R.id.rank_item2);
        rankItems[3] = (LinearLayout) rootView.findViewById(R.id.rank_item3);
        rankItems[4] = (LinearLayout) rootView.findViewById(R.id.rank_item4);
        allLayout = (LinearLayout) rootView.findViewById(R.id.ll_all);
        circleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_circle);
        circleLayout.setOnClickListener(this);
        totalRankText = (TextView) rootView.findViewById(R.id.tv_total_rank);
        // Splits the screen width, less 40 dp, into six equal slots: five rank items plus the
        // "all" circle. For example, at 1080 px width and density 3, (1080 - 120) / 6 = 160 px per
        // slot.
        int itemWidth = (AppConstants.screenWidth - AppUtils.dip2px(activity, 40.0f)) / (itemCount + 1);
        int margin = AppUtils.dip2px(activity, 4.0f);
        for (int i = 0; i < itemCount; i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rankItems[i].getLayoutParams();
            layoutParams.width = itemWidth;
            // The first slot has no left margin, so the row starts flush. Each later slot adds 4
            // dp on top of its width.
            if (i != 0) {
                layoutParams.leftMargin = margin;
            }
            avatars[i] = (ETNetworkImageView) rankItems[i].findViewById(R.id.iv_avatar);
            avatars[i].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) avatars[i].getLayoutParams();
            // Avatars are square and as wide as their slot.
            layoutParams2.width = itemWidth;
            layoutParams2.height = itemWidth;
            rankIcons[i] = (ImageView) rankItems[i].findViewById(R.id.iv_rank);
            // Slot i gets the badge for place i + 1, following the order of rankIconRes.
            rankIcons[i].setImageResource(rankIconRes[i]);
            timeTexts[i] = (TextView) rankItems[i].findViewById(R.id.tv_time);
        }
        // The "all" block takes the same width and margin as a rank slot, so it lines up as a
        // sixth slot.
        LinearLayout.LayoutParams allLayoutParams = (LinearLayout.LayoutParams) allLayout.getLayoutParams();
        allLayoutParams.leftMargin = margin;
        allLayoutParams.width = itemWidth;
        LinearLayout.LayoutParams circleLayoutParams = (LinearLayout.LayoutParams) circleLayout.getLayoutParams();
        circleLayoutParams.width = itemWidth;
        circleLayoutParams.height = itemWidth;
        CircleRingView circleRingView = (CircleRingView) rootView.findViewById(R.id.crv_circle);
        RelativeLayout.LayoutParams ringLayoutParams = (RelativeLayout.LayoutParams) circleRingView.getLayoutParams();
        ringLayoutParams.width = itemWidth;
        ringLayoutParams.height = itemWidth;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "see all" text and the circle both open the full ranking with the same id and
            // type extras.
            case R.id.tv_see_all:
            case R.id.rl_circle:
                Intent intent = new Intent(activity, PublicNoticeAllRankActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                activity.startActivity(intent);
                // Type 0 is logged as -6002 and every other type as -6001.
                int statType = type == 0 ? -6002 : -6001;
                JSONObject json = new JSONObject();
                try {
                    json.put("remind_id", id);
                    json.put("remind_type", remindType);
                } catch (JSONException e) {
                    // If a put fails, the event is still logged with whatever fields were already
                    // added.
                    e.printStackTrace();
                }
                StatisticsUtils.logEvent("get_more", statType, 24, 0, "", "" + json);
                break;
            default:
                break;
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Type 0 shows points and any other type shows time text. Only type 1 gets the today title.
     * Removes the signed-in user's entry from the passed list, so the caller's list is changed.
     */
    public void bindData(ArrayList<PubNoticeRank> ranks, int type, long id, int remindType, int totalCount) {
        this.id = id;
        this.type = type;
        this.remindType = remindType;
        titleText.setText(type == 1 ? activity.getString(R.string.today_rank) : activity.getString(R.string.total_rank));
        String synId = SyncSettings.getInstance(activity).getSynAccount();
        PubNoticeRank myRank = null;
        // The signed-in user's own entry, if present, comes first in the list
        if (!TextUtils.isEmpty(synId) && !ranks.isEmpty() && TextUtils.equals(synId, "" + ranks.get(0).uid)) {
            myRank = ranks.get(0);
            // After this removal, every size check below counts only the other users.
            ranks.remove(0);
        }
        if (myRank == null) {
            myRankLayout.setVisibility(View.GONE);
        } else {
            myRankLayout.setVisibility(View.VISIBLE);
            myCoverImage.loadImage(myRank.avatar, R.drawable.person_default);
            myNameText.setText(myRank.uname);
            if (type == 0) {
                myScoreText.setVisibility(View.VISIBLE);
                myScoreText.setText(String.format(activity.getString(R.string.add_score), myRank.totalPoint));
                myTimeText.setVisibility(View.GONE);
            } else {
                myScoreText.setVisibility(View.GONE);
                myTimeText.setVisibility(View.VISIBLE);
                myTimeText.setText(myRank.timeText);
            }
            myRankText.setText(String.format(activity.getString(R.string.rank_number), "" + myRank.rank));
        }
        // The circle appears only when more than five other entries remain, more than the visible
        // slots can hold. The total count is shown only when it is positive.
        if (ranks.size() <= itemCount) {
            // INVISIBLE rather than GONE keeps the slot's width, so the row layout does not shift.
            circleLayout.setVisibility(View.INVISIBLE);
            totalRankText.setVisibility(View.INVISIBLE);
        } else {
            circleLayout.setVisibility(View.VISIBLE);
            if (totalCount > 0) {
                totalRankText.setVisibility(View.VISIBLE);
                totalRankText.setText(totalCount + "名");
            } else {
                totalRankText.setVisibility(View.INVISIBLE);
            }
        }
        for (int i = 0; i < itemCount; i++) {
            // Slots past the end of the list keep their space but are hidden. With three entries,
            // slots 3 and 4 are invisible.
            if (i >= ranks.size()) {
                rankItems[i].setVisibility(View.INVISIBLE);
            } else {
                rankItems[i].setVisibility(View.VISIBLE);
                PubNoticeRank rankItem = ranks.get(i);
                avatars[i].loadImage(rankItem.avatar, R.drawable.person_default);
                // Points and time text each use their own text colour, chosen per type.
                if (type == 0) {
                    timeTexts[i].setTextColor(activity.getResources().getColor(R.color.color_ff8600));
                    timeTexts[i].setText(String.format(activity.getString(R.string.add_score), rankItem.totalPoint));
                } else {
                    timeTexts[i].setTextColor(activity.getResources().getColor(R.color.color_7f7f7f));
                    timeTexts[i].setText(rankItem.timeText);
                }
            }
        }
    }
}
