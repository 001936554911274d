package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.view.View;

import cn.ralvitor.ecalendar.tools.life.bean.NamedId;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Runs on the main thread. All messages are dropped once the activity is no longer alive.
 */
class TagsManageHandler extends Handler {
	final TagsManageActivity activity;
	TagsManageHandler(TagsManageActivity activity){
		this.activity=activity;
	}
	public void handleMessage(android.os.Message msg) {
		 if (activity.isAlive) {
             switch (msg.what) {
                 // Subscribed tags. The adapter is created on the first message and reused
                 // afterward. A null or empty list shows the empty view instead.
                 case 1:
                     activity.loadingView.setVisibility(View.GONE);
                     ArrayList<NamedId> subscribedList = (ArrayList<NamedId>) msg.obj;
                     activity.loadingView.setVisibility(View.GONE);
                     if (activity.subscribedAdapter == null) {
                         activity.subscribedAdapter = activity. new TagsManageAdapter(true);
                         activity.subscribedList.setAdapter(activity.subscribedAdapter);
                     }
                     activity.subscribedAdapter.setData(subscribedList);
                     activity.subscribedAdapter.notifyDataSetChanged();
                     if (subscribedList != null && subscribedList.size() > 0) {
                         activity.subscribedList.setVisibility(View.VISIBLE);
                         activity.subscribedEmpty.setVisibility(View.GONE);
                     } else {
                         activity.subscribedList.setVisibility(View.GONE);
                         activity.subscribedEmpty.setVisibility(View.VISIBLE);
                     }
                     break;
                 // Recommended tags, handled like case 1.
                 case 2:
                     activity.loadingView.setVisibility(View.GONE);
                     ArrayList<NamedId> recommendedList = (ArrayList<NamedId>) msg.obj;
                     if (activity.recommendedAdapter == null) {
                         activity.recommendedAdapter = activity. new TagsManageAdapter(false);
                         activity.recommendedList.setAdapter(activity.recommendedAdapter);
                     }
                     activity.recommendedAdapter.setData(recommendedList);
                     activity.recommendedAdapter.notifyDataSetChanged();
                     if (recommendedList != null && recommendedList.size() > 0) {
                         activity.recommendedList.setVisibility(View.VISIBLE);
                         activity.recommendedEmpty.setVisibility(View.GONE);
                     } else {
                         activity.recommendedList.setVisibility(View.GONE);
                         activity.recommendedEmpty.setVisibility(View.VISIBLE);
                     }
                     break;
                 case 3:
                     // arg2 of 1000 is the only value that counts as a successful follow; any
                     // other value shows the failure toast.
                     if (msg.arg2 == 1000) {
                    	 AppUtils.showToast(activity.context, R.string.life_follow_success);
                     } else {
                    	 AppUtils.showToast(activity.context, R.string.life_follow_fail);
                     }
                     break;
                 // Cases 4 and 5 show and hide the loading view, sent by TagsFetchThread around a
                 // fetch.
                 case 4:
                     activity.loadingView.setVisibility(View.VISIBLE);
                     break;
                 case 5:
                     activity.loadingView.setVisibility(View.GONE);
                     break;
                 case 6:
                	 AppUtils.showToast(activity.context, R.string.life_manage_sort_failed);
                     break;
                 default:
                     break;
             }
         }
		
	};
}
