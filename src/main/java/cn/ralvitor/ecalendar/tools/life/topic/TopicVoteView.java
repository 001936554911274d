package cn.ralvitor.ecalendar.tools.life.topic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailResult;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar2.R;

/**
 * Header for a topic detail page: cover, join count, name, a collapsible description and an
 * optional vote widget.
 */
public class TopicVoteView extends BaseView {
    public ETNetworkImageView coverImage;
    private LinearLayout.LayoutParams voteLayoutParams;
    private TextView peopleCount, countText, topicName, description;

    @Override
    public int getLayoutId() {
        return R.layout.view_topic_detail_vote;
    }

    private LinearLayout topicLayout, voteLayout;
    private VotePkView votePkView;
    private VoteMultiSelectView voteMultiSelectView;
    private View bottomShadow;
    private TopicDetailResult voteData;
    /**
     * Both modes stay at their last values until a later bind changes them.
     */
    private int voteShowMode = 1;
    private int voteMode = 0;
    private ImageView moreButton;
    private boolean expanded = false;

    public TopicVoteView(Activity activity) {
        super(activity);
        initViews();
    }

    public void initViews() {
        voteLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        coverImage = (ETNetworkImageView) findViewById(R.id.iv_cover);
        peopleCount = (TextView) findViewById(R.id.tv_peoples);
        countText = (TextView) findViewById(R.id.tv_num);
        coverImage.setIsAnimationShow(true);
        // The cover is full screen width at 16:9, e.g. 1080 px wide gives 1080 * 9 / 16 = 607 px
        // high.
        RelativeLayout.LayoutParams voteLp1 = new RelativeLayout.LayoutParams(
                AppConstants.screenWidth, AppConstants.screenWidth * 9 / 16);
        coverImage.setLayoutParams(voteLp1);
        bottomShadow = findViewById(R.id.iv_bottom_shadow);
        voteLayout = (LinearLayout) findViewById(R.id.ll_vote);
        description = (TextView) findViewById(R.id.tv_topic_des);
        topicLayout = (LinearLayout) findViewById(R.id.ll_topic);
        topicName = (TextView) findViewById(R.id.tv_topic_name);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        voteLayout.setOnClickListener(this);
    }

    private View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void bindVoteData(TopicDetailResult data) {
        this.voteData = data;
        if (data.topic != null) {
            coverImage.setImageUrl(data.topic.coverUrl, R.drawable.city_weather_bg);
            peopleCount.setText(data.topic.joinCount
                    + activity.getResources().getString(R.string.people_canyu));
            topicName.setText("#" + data.topic.name + "#");
            description.setText(data.topic.description);

            // If topic is null, voteMode keeps its value from the previous bind.
            voteMode = data.topic.voteType;
            // Lines are measured against screen width minus 32 dp, the width the description is
            // expected to get.
            int lineCount = AppUtils.getTextLineCount(description.getPaint(), data.topic.description,
                    AppConstants.screenWidth
                            - AppUtils.dipToPx(ApplicationManager.appContext, 32f));
            // The toggle is shown only when the text is longer than the 4-line collapsed height
            // used in onClick.
            if (lineCount > 4) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }
        voteShowMode = data.showMode;
        // A voteMode of 0 adds no vote widget, and any widget already in voteLayout stays.
        if (voteMode != 0 && data.topic != null) {
            // Mode 3 uses the PK widget. Mode 1 uses single-select and any other nonzero mode uses
            // multi-select.
            if (voteMode == 3) {
                if (votePkView == null) {
                    // Widgets are created on first use and reused on later binds.
                    votePkView = new VotePkView(activity);
                }
                votePkView.bindData("" + data.topic.id, data.options, voteShowMode, false);
                // The container is cleared first so it only ever holds one vote widget.
                voteLayout.removeAllViews();
                voteLayout.addView(votePkView.getContentView(), voteLayoutParams);
            } else {
                if (voteMultiSelectView == null) {
                    voteMultiSelectView = new VoteMultiSelectView(activity);
                }
                voteMultiSelectView.bindData(
                        "" + data.topic.id,
                        data.options,
                        voteMode == 1 ? VoteMultiSelectView.singleSelectMode : VoteMultiSelectView.multiSelectMode,
                        voteShowMode, false);
                voteLayout.removeAllViews();
                voteLayout.addView(voteMultiSelectView.getContentView(), voteLayoutParams);
            }
        }
    }

    public void setCount(int count) {
        if (countText != null) {
            countText.setText("" + count);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            if (expanded) {
                moreButton.setImageResource(R.drawable.mall_arrow_xia);
                description.setMaxLines(4);
                expanded = false;
            } else {
                moreButton.setImageResource(R.drawable.mall_arrow_shang);
                // 1000 lines acts as no limit for the expanded description.
                description.setMaxLines(1000);
                expanded = true;
            }
        }
    }
}
