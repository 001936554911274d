package cn.ralvitor.ecalendar.tools.life.topic;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailResult;
import cn.ralvitor.ecalendar.tools.life.topic.bean.VoteOption;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar2.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows the options of a single- or multi-select vote. While voting is open the rows are
 * checkable; otherwise each row shows its share as an animated bar.
 */
public class VoteMultiSelectView extends BaseView {
    /**
     * Only singleSelectMode limits a tap to one choice, and only multiSelectMode gets the
     * multi-select label.
     */
    public static int singleSelectMode = 1, multiSelectMode = 2;
    StringBuilder selectedIds;
    TopicApi voteRequest;
    private int voteState;
    private TextPaint textPaint;
    private ArrayList<VoteOption> voteItems;
    private ImageView[] checkIcons;
    private TextView[] titleViews;
    private int checkedCount = 0;
    private LinearLayout.LayoutParams itemLayoutParams;
    private Spanned alreadyVotedHint;
    private TextView selectTypeText, voteButtonText;
    private LinearLayout selectLayout;
    private LinearLayout voteButton;
    private boolean[] checked;
    private DecimalFormat percentFormat;
    int voteMode = 0;
    private boolean hasLoaded = false;
    /**
     * Both arrays use the same units as maxProgress, where 10000 is 100%.
     */
    int[] progressTargets, progressSteps;
    SeekBar[] progressBars;
    /**
     * Using 10000 keeps two decimals of a percent: 12.34% is drawn as 1234.
     */
    private int maxProgress = 10000;
    int animationSteps = 30;
    int animationTick = 0;
    String voteId = "";
    boolean submitting = false;
    /**
     * voteTopic is called from a worker thread, so both results post back through progressHandler
     * to touch views on the thread that created it.
     */
    LoadCallback voteCallback = new LoadCallback() {

        @Override
        public void onResult(final Object obj) {
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag lets the vote button submit again.
                    submitting = false;
                    TopicDetailResult result = (TopicDetailResult) obj;
                    // isRefresh is true so the rows are rebuilt even though the view has already
                    // loaded. The new state decides whether bars are shown.
                    bindData(voteId, result.options, voteMode, result.showMode, true);
                    //投票成功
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
                    //投票失败
                    AppUtils.showToast(ApplicationManager.appContext, R.string.vote_failed);
                }
            });
        }
    };

    public VoteMultiSelectView(Activity context) {
        super(context);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_vote_multiselect;
    }

    public void initViews() {
        voteButton = (LinearLayout) contentView.findViewById(R.id.ll_toupiao);
        voteButton.setOnClickListener(this);
        selectLayout = (LinearLayout) contentView.findViewById(R.id.ll_select);
        selectTypeText = (TextView) contentView.findViewById(R.id.tv_select_type);
        voteButtonText = (TextView) contentView.findViewById(R.id.tv_toupiao);

    }

    /**
     * Ignores a null list. The first call always builds the rows; later calls rebuild only when
     * isRefresh is true. Every per-row array is reallocated to the new option count.
     */
    public void bindData(String voteId, ArrayList<VoteOption> voteItems, int voteMode, int state, boolean isRefresh) {
        if (voteItems == null) {
            return;
        }
        if (!hasLoaded || isRefresh) {
            if (!hasLoaded) {
                hasLoaded = true;
            }

            this.voteItems = voteItems;
            this.voteMode = voteMode;

            selectTypeText.setText("[" + activity.getResources().getString(multiSelectMode == this.voteMode ? R.string.mult_select : R.string.single_select) + "]");
            voteState = state;
            this.voteId = voteId;
            int count = this.voteItems.size();
            checked = new boolean[count];
            progressBars = new SeekBar[count];
            progressTargets = new int[count];
            progressSteps = new int[count];
            checkIcons = new ImageView[count];
            titleViews = new TextView[count];
            selectLayout.removeAllViews();

            for (int i = 0; i < count; i++) {
                addItem(i);
            }
            // Restarts the bar animation from zero on every rebuild.
            animationTick = 0;
            // State 0 disables the button and starts the bar animation. The message code is not
            // checked by the handler.
            if (state == 0) {
                voteButton.setEnabled(false);
                voteButtonText.setText(activity.getString(R.string.yi_toupiao));
                progressHandler.sendEmptyMessage(7);
            } else {
                voteButton.setEnabled(true);
                voteButtonText.setText(activity.getString(R.string.toupiao_now));
            }

        }
    }

    /**
     * The row's tag holds its index, which onClick reads back to find the row.
     */
    private void addItem(final int position) {
        View child = LayoutInflater.from(activity).inflate(R.layout.item_vote_select, null);
        child.setOnClickListener(this);
        child.setTag(position);
        child.setMinimumHeight(AppUtils.dipToPx(ApplicationManager.appContext, 63f));
        LinearLayout progressLayout = (LinearLayout) child.findViewById(R.id.ll_show_progress);
        TextView valueText = (TextView) child.findViewById(R.id.tv_vote_value);
        titleViews[position] = (TextView) child.findViewById(R.id.tv_title);
        checkIcons[position] = (ImageView) child.findViewById(R.id.iv_selected);
        progressBars[position] = (SeekBar) child.findViewById(R.id.progress);
        // The bars only display results, so touches are swallowed
        progressBars[position].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressBars[position].setMax(maxProgress);
        progressBars[position].setProgress(0);

        // One layout params object is shared by every row, so all rows get the same 63dp height.
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(ApplicationManager.appContext, 63f));
        }
        selectLayout.addView(child, itemLayoutParams);

        VoteOption item = voteItems.get(position);
        titleViews[position].setText(item.title);

        // State 1 means the user can still vote: bars are hidden and check icons shown. Any other
        // state shows results.
        if (voteState == 1) {
            progressLayout.setVisibility(View.GONE);
            child.setEnabled(true);
            checkIcons[position].setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);

            float votePercent = 0;

            try {
                // percent is a fraction string, e.g. "0.1234" becomes 12.34. If it does not parse,
                // the value stays 0 and the bar stays empty.
                votePercent = Float.parseFloat(item.percent) * 100;
            } catch (Exception e) {
            }
            // Example: 12.34 gives a target of 1234 and a per-tick step of 1234 / 30 = 41, with
            // integer truncation.
            progressTargets[position] = (int) (votePercent * 100);
            progressSteps[position] = (int) (votePercent * 100 / animationSteps);
            if (percentFormat == null)
                percentFormat = new DecimalFormat("##0.0");
            valueText.setText(percentFormat.format(votePercent) + "%");

            // A disabled row does not deliver clicks, so result rows cannot be toggled.
            child.setEnabled(false);
            checkIcons[position].setVisibility(View.INVISIBLE);
            if (item.voted == 1) {
                if (alreadyVotedHint == null)
                    alreadyVotedHint = Html.fromHtml("<font color='#f52520'>(" + activity.getResources().getString(R.string.yitou) + ")</font>");
                titleViews[position].append(alreadyVotedHint);
            }
        }


    }

    @Override
    public void onClick(View v) {
        if (v == voteButton) {
            if (!NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)) {
                //网络未连接
                AppUtils.showToast(ApplicationManager.appContext, R.string.checknet);
                return;
            }
            if (submitting) {
                return;
            }
            // checked is null until bindData has run once with a list.
            if (checked == null) {
                return;
            }
            if (selectedIds == null) {
                selectedIds = new StringBuilder();
            } else {
                selectedIds.setLength(0);
            }
            // Builds a comma-separated id list, e.g. "3,7,". The trailing comma is removed below
            // to give "3,7".
            for (int i = 0, length = checked.length; i < length; i++) {
                if (checked[i]) {
                   selectedIds.append(voteItems.get(i).id + ",");
                }
            }
            // Nothing is checked, so nothing is sent.
            if(TextUtils.isEmpty(selectedIds.toString())){
                //请选择要操作的选项
                AppUtils.showToast(activity, R.string.slecet_vote_first);
                return ;
            }
            selectedIds.deleteCharAt(selectedIds.length() - 1);
            
            if (voteRequest == null) {
                voteRequest = new TopicApi(ApplicationManager.appContext);
            }
            // Set before the thread starts, so a second tap is ignored until a callback clears it.
            // This also keeps selectedIds from being cleared while the worker reads it.
            submitting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    voteRequest.voteTopic(voteCallback, voteId, selectedIds.toString());
                }
            }).start();


        } else {
            final int position = (int) v.getTag();
            // In single-select mode any other checked row is unchecked before this row is toggled.
            if (voteMode == singleSelectMode) {
                for (int i = 0, length = checked.length; i < length; i++) {
                    if (checked[i]) {
                        if (i != position) {
                            checked[i] = false;
                            checkIcons[i].setImageResource(checked[position] ? R.drawable.vote_select_true : R.drawable.vote_select_false);
                            textPaint = titleViews[i].getPaint();
                            textPaint.setFakeBoldText(false);
                            break;
                        } else {
                            // Tapping the row that is already chosen does nothing, so a single
                            // choice cannot be cleared, only moved.
                            return;
                        }

                    }
                }
            }

            checked[position] = !checked[position];
            if (checked[position]) {
                checkedCount++;

            } else {
                checkedCount--;

            }
            textPaint = titleViews[position].getPaint();
            textPaint.setFakeBoldText(checked[position]);
            checkIcons[position].setImageResource(checked[position] ? R.drawable.vote_select_true : R.drawable.vote_select_false);
            // The button is highlighted only while at least one row is counted as checked.
            if (checkedCount > 0) {
                voteButtonText.setTextColor(activity.getResources().getColor(R.color.white));
                AppUtils.setHighlightBackground(voteButton);
            } else {
                voteButtonText.setTextColor(activity.getResources().getColor(R.color.gray4));
                voteButton.setBackgroundResource(R.drawable.vote_now_bg);
            }


        }

    }

    // Advances the result bars by one animation tick
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = 0;

            for (int i = 0; i < progressTargets.length; i++) {
                // Where a bar should be at this tick, e.g. step 41 at tick 10 gives 410.
                int p = progressSteps[i] * animationTick;
                // Once a bar has passed its target it is clamped to the target and counted as
                // finished.
                if (p > progressTargets[i]) {
                    count++;
                    progressBars[i].setProgress(progressTargets[i]);
                } else {
                    progressTargets[i] += 50;
                    progressBars[i].setProgress(p);
                }
            }

            if (animationTick < animationSteps && count != progressTargets.length) {
                progressHandler.post(progressTicker);
            }
        }
    };
    /**
     * Each run advances one tick and sends the next message. It is posted without a delay, so the
     * pace of the ticks is set by the message queue.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            animationTick++;
            progressHandler.sendEmptyMessage(7);
        }
    };
}
