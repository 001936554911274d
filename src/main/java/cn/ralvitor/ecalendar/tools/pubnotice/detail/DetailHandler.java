package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Handler for the detail page. Message 100 binds the loaded detail and 101 builds a rank board.
 * 102 shows the comments and 103 handles a failed load. 104 and 105 show and hide the loading
 * view. 106 and 107 refresh the hot and all comment lists.
 */
class DetailHandler extends Handler {

    final PublicNoticeDetailActivity activity;

    DetailHandler(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                // This is set first so that a later 103 keeps the bound content instead of
                // switching to the empty layout.
                activity.detailLoaded = true;
                activity.listView.setVisibility(View.VISIBLE);
                activity.loadingView.setVisibility(View.GONE);
                activity.bindData();
                // The refresh button animation stops after 300 ms, and the page-view report runs
                // after 500 ms.
                postDelayed(new ClearAnimationRunnable(this)
                        , 300);
                // Both rank boards, 0 and 1, are requested, and the comments restart from page 1.
                activity.updateRankPage(0);
                activity.updateRankPage(1);
                activity.hotPage = 1;
                activity.loadComments();
                postDelayed(new PageViewRunnable(this)
                        , 500);
            }
            break;
            case 101: {
                // obj holds the rank list, arg1 the board type and arg2 the user's own rank. A
                // null or empty list leaves the current board as it is.
                ArrayList ranks = (ArrayList) msg.obj;
                if (ranks == null || ranks.size() == 0)
                    break;
                int type = msg.arg1;
                int userRank = msg.arg2;
                RankView rankView = new RankView(activity.activity);
                rankView.bindData(ranks, type, activity.notice.id, activity.notice.type, userRank);
                // Type 1 fills the today board and any other value fills the total board. Old
                // views are removed first, so repeated messages replace the board rather than
                // stack.
                if (type == 1) {
                    activity.todayRankLayout.removeAllViews();
                    activity.todayRankLayout.setVisibility(View.VISIBLE);
                    activity.todayRankLayout.addView(rankView.getView());
                } else {
                    activity.totalRankLayout.removeAllViews();
                    activity.totalRankLayout.setVisibility(View.VISIBLE);
                    activity.totalRankLayout.addView(rankView.getView());
                }
            }
            break;
            case 103: {
                activity.loadingView.setVisibility(View.GONE);
                postDelayed(new HideProgressRunnable(this)
                        , 300);
                // The empty state is shown only if no detail was ever bound. Otherwise the content
                // on screen stays.
                if (!activity.detailLoaded) {
                    activity.refreshButton.setVisibility(View.INVISIBLE);
                    activity.descLayout.setVisibility(View.GONE);
                    activity.allCommentLayout.setVisibility(View.GONE);
                    activity.addCommentLayout.setVisibility(View.GONE);
                    activity.bottomLineImage.setVisibility(View.GONE);
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                    activity.titleLayout.setBackgroundColor(AppConstants.themeColorPrimary);
                    activity.listView.setVisibility(View.GONE);
                    AppUtils.showToast(activity.activity, activity.getString(R.string.click2_reload));
                }
            }
            break;
            case 102:
                activity.allCommentLayout.setVisibility(View.VISIBLE);
                // obj must be a non-null Integer, or the cast and unboxing throws. A value of 1
                // means the hot comments are rebuilt too.
                if ((int) msg.obj == 1) {
                    activity.hotCommentLayout.removeAllViews();
                    // The hot comments view is created once and reused on later reloads.
                    if (activity.hotCommentsView == null) {
                        activity.hotCommentsView = new HotCommentsView(activity.activity);
                        activity.hotCommentsView.setActionListener(activity.hotCommentsCallback);
                    }
                    activity.hotCommentsView.setComments(activity.hotComments, activity.notice.ownerId);
                    activity.hotCommentLayout.setVisibility(View.VISIBLE);
                    activity.hotCommentLayout.addView(activity.hotCommentsView.getView());
                }
                // This replaces the VISIBLE set at the top of the case: the layout is hidden when
                // there are no comments.
                activity.allCommentLayout.setVisibility(activity.allComments.size() == 0 ? View.GONE : View.VISIBLE);
                activity.commentAdapter.setItems(activity.allComments);
                activity.commentAdapter.notifyDataSetChanged();
                // The load-more footer shows only while pages remain. With totalPage 3 it shows at
                // hotPage 2 and hides at hotPage 3.
                activity.bottomLoadingView.dialogView.setVisibility(activity.totalPages <= activity.hotPage ? View.GONE
                        : View.VISIBLE);
                break;
            case 104:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 105:
                activity.loadingView.setVisibility(View.GONE);
                break;
            case 106:
                activity.hotCommentsView.setComments(activity.hotComments, activity.notice.ownerId);
                break;
            case 107:
                activity.commentAdapter.setItems(activity.allComments);
                activity.commentAdapter.notifyDataSetChanged();
                break;
        }

    }
}
