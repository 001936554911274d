package cn.ralvitor.ecalendar.tools.life.topic;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailResult;
import cn.ralvitor.ecalendar.tools.life.topic.bean.VoteOption;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar.view.RoundCornerProgressBar;
import cn.ralvitor.ecalendar2.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Two-sided vote. The bar shows the first (left) option's share, and tapping a side votes for that
 * option at once.
 */
public class VotePkView extends BaseView {
    TopicApi voteRequest;
    private ArrayList<VoteOption> items;
    private LinearLayout leftLayout, rightLayout, pkLayout;
    private TextView leftPeople, leftTitle;
    private ETNetworkImageView leftImage;
    private TextView rightPeople, rightTitle;
    private ETNetworkImageView rightImage;
    private Spanned alreadyVotedHint;
    private TextView leftValueText, rightValueText, titleText;
    RoundCornerProgressBar pkProgress;
    private RoundCornerProgressBar pkProgressGray;
    private DecimalFormat percentFormat;
    private boolean loaded = false;
    /**
     * 10000 is 100%, so a percent keeps two decimals.
     */
    private int maxProgress = 10000;
    private int voteState;
    /**
     * The bar starts at 5000, the middle, and moves 200 (2%) per message.
     */
    int currentProgress = 5000, progressStep = 200, leftTarget;
    boolean progressIncreasing = false;
    String voteId = "";
    boolean submitting = false;
    /**
     * voteTopic runs on a worker thread, so results post back through progressHandler before views
     * are touched.
     */
    LoadCallback voteCallback = new LoadCallback() {

        @Override
        public void onResult(final Object obj) {
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitting = false;
                    TopicDetailResult topicRusult = (TopicDetailResult) obj;
                    // isRefresh is true so the already-loaded view is rebound with the new counts
                    // and state.
                    bindData(voteId, topicRusult.options, topicRusult.showMode, true);
                    AppUtils.showToast(ApplicationManager.appContext, R.string.vote_success);
                }
            });
        }

        @Override
        public void onEmpty() {
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitting = false;
                    AppUtils.showToast(ApplicationManager.appContext, R.string.vote_failed);
                }
            });
        }
    };

    public VotePkView(Activity context) {
        super(context);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_vote_pk;
    }

    public void initViews() {

        rightLayout = (LinearLayout) findView(R.id.ll_right);
        rightPeople = (TextView) findView(R.id.tv_right_people);
        rightTitle = (TextView) findView(R.id.tv_right_title);
        rightImage = (ETNetworkImageView) findView(R.id.iv_right);

        leftLayout = (LinearLayout) findView(R.id.ll_left);
        leftPeople = (TextView) findView(R.id.tv_left_people);
        leftTitle = (TextView) findView(R.id.tv_left_title);
        leftImage = (ETNetworkImageView) findView(R.id.iv_left);

        pkLayout = (LinearLayout) findView(R.id.ll_pk);
        rightValueText = (TextView) findView(R.id.tv_right_value);
        pkProgress = (RoundCornerProgressBar) findView(R.id.progress_pk);
        pkProgressGray = (RoundCornerProgressBar) findView(R.id.progress_pk_gray);
        leftValueText = (TextView) findView(R.id.tv_left_value);
        titleText = (TextView) findView(R.id.tv_title);
        maxProgress = 10000;
        currentProgress = 5000;
        progressStep = 200;
        pkProgress.setMax(maxProgress);
        pkProgress.setProgress(currentProgress);
        rightLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    /**
     * The list must hold at least two options: index 0 is left and index 1 is right. loaded is set
     * before the null check, so a null first call still counts as loaded, and later calls then
     * need isRefresh.
     */
    public void bindData(String voteId, ArrayList<VoteOption> newItems, int state, boolean isRefresh) {
        if (!loaded || isRefresh) {
            if (!loaded) {
                loaded = true;
            }
            if (newItems == null) {
                return;
            }

            items = newItems;
            long leftCount = items.get(0).count;
            long rightCount = items.get(1).count;
            // With no votes at all, the gray bar replaces the colored one and both percentages are
            // drawn gray.
            if ((int) (leftCount + rightCount) == 0) {
                leftValueText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                rightValueText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                pkProgressGray.setVisibility(View.VISIBLE);
                pkProgress.setVisibility(View.INVISIBLE);
            } else {
                leftValueText.setTextColor(activity.getResources().getColor(R.color.color_ff645a));
                rightValueText.setTextColor(activity.getResources().getColor(R.color.color_328fde));
                pkProgressGray.setVisibility(View.INVISIBLE);
                pkProgress.setVisibility(View.VISIBLE);
            }
            this.voteId = voteId;
            voteState = state;
            VoteOption leftValue = items.get(0);


            float votePercent = 0;

            try {
                // percent is a fraction string, e.g. "0.375" becomes 37.5. If it does not parse,
                // the previous value is kept.
                votePercent = Float.parseFloat(leftValue.percent) * 100;
            } catch (Exception e) {
            }

            // Example: 37.5 becomes a target of 3750 out of 10000.
            leftTarget = (int) (votePercent * 100);
            // The cursor is hidden when one side has everything, where it would sit on the bar's
            // end.
            if (leftTarget == 0 || leftTarget >= maxProgress) {
                pkProgress.setCursorVisibility(View.GONE);
            } else {
                pkProgress.setCursorVisibility(View.VISIBLE);
            }
            // The direction is taken from wherever the bar last stopped, so a refresh animates
            // from there rather than from the middle.
            progressIncreasing = currentProgress < leftTarget;
            if (percentFormat == null)
                percentFormat = new DecimalFormat("##0.0");
            String left = percentFormat.format(votePercent);


            leftTitle.setText(leftValue.title);
            leftPeople.setText(leftValue.count + activity.getResources().getString(R.string.people_canyu));
            if (leftValue.voted == 1) {
                if (alreadyVotedHint == null)
                    alreadyVotedHint = Html.fromHtml("<font color='#ff645a'>(" + activity.getResources().getString(R.string.yitou) + ")</font>");
                leftPeople.append(alreadyVotedHint);
            }
            leftImage.loadImage(leftValue.imageUrl, R.drawable.topic_agree);
            leftValueText.setText(left + "%");


            VoteOption rightValue = items.get(1);
            rightTitle.setText(rightValue.title);
            rightPeople.setText(rightValue.count + activity.getResources().getString(R.string.people_canyu));
            if (rightValue.voted == 1) {
                if (alreadyVotedHint == null)
                    alreadyVotedHint = Html.fromHtml("<font color='#328fde'>(" + activity.getResources().getString(R.string.yitou) + ")</font>");
                rightPeople.append(alreadyVotedHint);
            }
            rightImage.loadImage(rightValue.imageUrl, R.drawable.topic_disagree);

            try {
                votePercent = Float.parseFloat(rightValue.percent) * 100;
            } catch (Exception e) {
            }
            String right = percentFormat.format(votePercent);
            rightValueText.setText(right + "%");


            // Starts the bar animation. The handler ignores the message code.
            progressHandler.sendEmptyMessage(7);

            // State 0 locks both sides. Nothing here enables them again for other states.
            if (state == 0) {
                leftLayout.setBackgroundResource(R.drawable.vote_gray_bg);
                rightLayout.setBackgroundResource(R.drawable.vote_gray_bg);
                leftLayout.setEnabled(false);
                rightLayout.setEnabled(false);
            }
        }
    }

    private View findView(int resId) {
        return contentView.findViewById(resId);
    }

    /**
     * Every tap checks the network first, then drops the tap while a vote is in flight.
     */
    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)) {
            //网络未连接
            AppUtils.showToast(ApplicationManager.appContext, R.string.checknet);
            return;
        }
        if (submitting || items == null) {
            return;
        }
        if (v == leftLayout) {
            if (voteRequest == null) {
                voteRequest = new TopicApi(ApplicationManager.appContext);
            }
            final VoteOption value = items.get(0);
            if (value != null) {
                // Set before the worker starts, so further taps are ignored until a callback
                // clears it.
                submitting = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        voteRequest.voteTopic(voteCallback, voteId, String.valueOf(value.id));
                    }
                }).start();
            }
        } else if (v == rightLayout) {
            if (voteRequest == null) {
                voteRequest = new TopicApi(ApplicationManager.appContext);
            }
            final VoteOption value = items.get(1);
            if (value != null) {
                submitting = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        voteRequest.voteTopic(voteCallback, voteId, String.valueOf(value.id));
                    }
                }).start();
            }
        }

    }

    // Moves the bar one step toward the left option's share
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bar steps toward leftTarget and stops rescheduling once it reaches or passes it,
            // with the bar clamped to the target. Example: from 5000 to 3750 takes 7 messages.
            // currentProgress keeps the overshoot value (3600), and the next animation starts from
            // there.
            if (currentProgress != leftTarget) {
                if (progressIncreasing) {
                    currentProgress += progressStep;
                    if (currentProgress >= leftTarget) {
                        pkProgress.setProgress(leftTarget);
                    } else {
                        pkProgress.setProgress(currentProgress);
                        progressHandler.post(progressTicker);
                    }

                } else {
                    currentProgress -= progressStep;
                    if (currentProgress <= leftTarget) {
                        pkProgress.setProgress(leftTarget);
                    } else {
                        pkProgress.setProgress(currentProgress);
                        progressHandler.post(progressTicker);
                    }

                }

            } else {
                pkProgress.setProgress(leftTarget);
            }

        }
    };
    /**
     * Sends the next step, so each message schedules at most one more.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            progressHandler.sendEmptyMessage(7);
        }
    };
}
