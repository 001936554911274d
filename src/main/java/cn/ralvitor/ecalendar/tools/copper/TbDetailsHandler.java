package cn.ralvitor.ecalendar.tools.copper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.copper.bean.TbDetailsPage;
import cn.ralvitor.ecalendar2.R;

/**
 * Codes: 1001 is a cached page, 1002 a network page or null on failure, 1003 shows the loading
 * view.
 */
class TbDetailsHandler extends Handler {
	final TBDetailsActivity activity;

	TbDetailsHandler(TBDetailsActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1001:
			TbDetailsPage cache = (TbDetailsPage) msg.obj;
			if (cache != null) {
				// Marks that cached data is on screen, so a later network failure shows a toast
				// instead of the error page.
				activity.pending = true;
				activity.emptyLayout.setVisibility(View.GONE);
				activity.onDataLoaded(cache);
				activity.refreshAdapter();
			}
			break;
		case 1002:
			activity.loadingView.setVisibility(View.GONE);
			if (activity.refreshLayout.isRefreshing()) {
				activity.refreshLayout.reset();
			}
			TbDetailsPage data = (TbDetailsPage) msg.obj;
			if (data != null) {
				activity.emptyLayout.setVisibility(View.GONE);
				activity.onDataLoaded(data);
				// 添加底部栏
				if (activity.details.page < activity.details.total && activity.listView.getFooterViewsCount() < 1) {
					activity.listView.addFooterView(activity.bottomLoading);
				}
				// For example, page 2 of 5 keeps the footer spinner visible, while page 5 of 5
				// hides it.
				activity.bottomLoading.dialogView.setVisibility(activity.details.page < activity.details.total ? View.VISIBLE : View.GONE);
				// A 1020 result is parsed as page 1 of 1 with no records. It shows the no-data
				// page only when hasMore is set.
				if (data.status == 1020 && activity.hasMore) {
					activity.emptyLayout.setVisibility(View.VISIBLE);
					activity.emptyTips.setText(activity.getResources().getString(R.string.noData));
				}
			} else {
				// A failure is reported only when hasMore is set and the load did not come from a
				// pull refresh.
				if (activity.hasMore && !activity.fromRefresh) {
					if (!activity.pending) {
						// 有缓存显示缓存，没缓存显示错误页面
						activity.emptyLayout.setVisibility(View.VISIBLE);
						activity.emptyTips.setText(activity.getResources().getString(R.string.getDataFailed2));
					} else {
						AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.get_copper_details_error));
					}
				}
			}
			// Runs after success and failure alike. Clearing loading lets the next page be
			// requested.
			activity.refreshAdapter();
			activity.loading = false;
			break;
		case 1003:
			activity.loadingView.setVisibility(View.VISIBLE);
			break;
		default:
		}
	}

}
