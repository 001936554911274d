package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.bean.MessagePage;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar2.R;

/**
 * Applies the results of comment loading and deletion to the activity. 1000-1004 come from
 * CommentLoadThread, and 1005 and 2000-2002 come from CommentDeleteThread.
 */
class CommentHandler extends Handler {

    final LifeCommentActivity activity;

    CommentHandler(LifeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // A page arrived. With resetList set, the old items are dropped first so a refresh
            // replaces the list rather than duplicating it.
            case +1000: {
                activity.loadingView.setVisibility(View.GONE);
                activity.canRetry = false;
                activity.noDataLayout.setVisibility(View.GONE);
                if (activity.resetList)
                    activity.comments.clear();

                if (activity.loading) {
                    activity.loading = false;
                    activity.refreshListView.onRefreshComplete();
                }
                MessagePage page = (MessagePage) msg.obj;
                if (page != null) {
                    // A null page keeps the previous commentData, which the page check below still
                    // reads.
                    activity.commentData = page;
                    activity.comments.addAll(activity.commentData.messages);
                }
                // The adapter is created on the first result. Later results reuse it and notify it
                // of the change.
                if (activity.commentAdapter == null) {
                    activity.commentAdapter = activity.new CommentListAdapter();
                    activity.commentAdapter.setItems(activity.comments);
                    activity.listView.setAdapter(activity.commentAdapter);
                } else {
                    activity.commentAdapter.setItems(activity.comments);
                    activity.commentAdapter.notifyDataSetChanged();
                }
                // More pages remain while pageIndex < totalCount, e.g. 2 < 5. Here hasMorePages acts
                // as the "more pages" flag that drives the footer.
                if (activity.commentData.pageIndex < activity.commentData.totalCount) {
                    activity.hasMorePages = true;
                } else {
                    activity.hasMorePages = false;
                }
                // The footer count check keeps the footer from being added twice.
                if (activity.hasMorePages && activity.listView.getFooterViewsCount() < 1) {
                    activity.listView.addFooterView(activity.footView);
                }
                if (activity.hasMorePages) {
                    activity.bottomLoadingView.setVisibility(View.VISIBLE);
                } else {
                    activity.bottomLoadingView.setVisibility(View.GONE);
                }
            }
            break;
            // Empty result. The empty-state text shows only for a reset load on an empty list.
            // Otherwise only the bottom spinner is hidden.
            case +1001: {
                activity.loadingView.setVisibility(View.GONE);
                activity.canRetry = false;
                if (activity.resetList && activity.comments.size() <= 0) {
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.noDataText.setText(activity.getResources().getString(R.string.life_commentget_nodata));
                } else {
                    activity.bottomLoadingView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.GONE);
                }
                if (activity.loading) {
                    activity.loading = false;
                    activity.refreshListView.onRefreshComplete();
                }
            }
            break;
            // No network. canRetry stays true so loading can be retried. The empty-state rule
            // is the same as for an empty result, plus a toast.
            case +1002: {
                activity.loadingView.setVisibility(View.GONE);
                activity.canRetry = true;
                if (activity.resetList && activity.comments.size() <= 0) {
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.noDataText.setText(activity.getResources().getString(R.string.more_share_23));
                } else {
                    activity.bottomLoadingView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.GONE);
                }
                if (activity.loading) {
                    activity.loading = false;
                    activity.refreshListView.onRefreshComplete();
                }
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.net_error));
            }
            break;
            // Null response from the server. Handled like the no-network case, but with the
            // server-error text and toast.
            case +1003: {
                activity.loadingView.setVisibility(View.GONE);
                activity.canRetry = true;
                if (activity.resetList && activity.comments.size() <= 0) {
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.noDataText.setText(activity.getResources().getString(R.string.server_error));
                } else {
                    activity.bottomLoadingView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.GONE);
                }
                if (activity.loading) {
                    activity.loading = false;
                    activity.refreshListView.onRefreshComplete();
                }
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_commentGet_fail));
            }
            break;
            // 1004 and 1005 show the loading text for fetching and for deleting.
            case +1004:
                activity.loadingView.setText(activity.getResources().getString(R.string.life_msgget_loading));
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case +1005:
                activity.loadingView.setText(activity.getResources().getString(R.string.life_msgdel_loading));
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            // Appends a page without touching resetList, the footer or the refresh state.
            case 1008: {
                MessagePage data = (MessagePage) msg.obj;
                activity.comments.addAll(data.messages);
                if (activity.commentAdapter == null) {
                    activity.commentAdapter = activity.new CommentListAdapter();
                    activity.commentAdapter.setItems(activity.comments);
                    activity.listView.setAdapter(activity.commentAdapter);
                } else {
                    activity.commentAdapter.setItems(activity.comments);
                    activity.commentAdapter.notifyDataSetChanged();
                }
            }
            break;
            // Delete succeeded. msg.obj is an Integer index, unboxed so remove(int) removes by
            // position rather than by object.
            case +2000:
                activity.needRefresh = true;
                activity.loadingView.setVisibility(View.GONE);
                int position = (Integer) msg.obj;
                activity.comments.remove(position);
                if (activity.commentAdapter == null) {
                    activity.commentAdapter = activity.new CommentListAdapter();
                    activity.commentAdapter.setItems(activity.comments);
                    activity.listView.setAdapter(activity.commentAdapter);
                } else {
                    activity.commentAdapter.setItems(activity.comments);
                    activity.commentAdapter.notifyDataSetChanged();
                }
                // Once the last item is gone, the cached data under cacheKey is deleted and the
                // empty state shown.
                if (activity.comments.size() <= 0) {
                    CacheManager.getInstance(activity.context).deleteCache(activity.cacheKey);
                    activity.canRetry = false;
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.noDataText.setText(activity.getResources().getString(R.string.life_commentget_nodata));
                }
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_commentDel_success));
                break;
            case +2001:
                activity.loadingView.setVisibility(View.GONE);
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_commentDel_fail));
                break;
            case +2002:
                activity.loadingView.setVisibility(View.GONE);
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.net_error));
                break;

            default:
                break;
        }
    }
}
