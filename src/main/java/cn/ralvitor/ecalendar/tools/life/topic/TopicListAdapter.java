package cn.ralvitor.ecalendar.tools.life.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicInfo;
import cn.ralvitor.ecalendar.view.BaseListAdapter;
import cn.ralvitor.ecalendar.view.ListItemHolder;
import cn.ralvitor.ecalendar2.R;

import java.util.List;

public class TopicListAdapter extends BaseListAdapter {
	public TopicListAdapter(Context mContext, List mDataSource) {
		super(mContext, mDataSource, R.layout.item_topic);
	}

	@Override
	public void bindView(int pos, ListItemHolder holder, Object item) {
		TopicInfo topicInfo = (TopicInfo) item;
		holder.setText(R.id.tv_topic, "#" + topicInfo.name + "#");
		holder.setText(R.id.tv_peoples, topicInfo.joinCount + ApplicationManager.appContext.getString(R.string.people_canyu));
		holder.setText(R.id.tv_des, topicInfo.description);
		ETNetworkImageView iv_topic = (ETNetworkImageView) holder.getView(R.id.iv_toipc);
		// 设置16比9，保持宽高比
		ViewGroup.LayoutParams iv_topic_pp = iv_topic.getLayoutParams();
		iv_topic_pp.height = (AppConstants.screenWidth * 9) / (16);
		TextView tv = (TextView) holder.getView(R.id.tv_des);
		// Lines are measured against the screen width minus 24dp. One line gets a 40dp box and
		// anything longer gets 60dp.
		int desCount = AppUtils.getLineCount(tv.getPaint(), topicInfo.description, AppConstants.screenWidth - AppUtils.dip2px(ApplicationManager.appContext, 24));
		ViewGroup.LayoutParams tvPp = tv.getLayoutParams();
		if (desCount == 1) {
			tvPp.height = AppUtils.dip2px(ApplicationManager.appContext, 40);
		} else {
			tvPp.height = AppUtils.dip2px(ApplicationManager.appContext, 60);
		}
		tv.setLayoutParams(tvPp);
		iv_topic.setLayoutParams(iv_topic_pp);
		iv_topic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_topic.loadImage(topicInfo.imageUrl, -1);
		ETADLayout adLayout = (ETADLayout) holder.getView(R.id.et_adlayout);
		adLayout.setAdInfo(topicInfo.id, 7, 0);
		adLayout.setTongjiInfo("", 1, 0);
		// This uses the same 1-based "-12.N" label that the click listener sends, so exposure and
		// click records match per row.
		adLayout.setExtraInfo(topicInfo.cm, "-12." + (pos + 1), "");
	}

	@Override
	public boolean isCustomItem(int position) {
		return false;
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
