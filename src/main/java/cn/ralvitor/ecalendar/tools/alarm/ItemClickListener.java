package cn.ralvitor.ecalendar.tools.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final AlarmFragment fragment;

	ItemClickListener(AlarmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemposition,
			long id) {

		// Positions include header rows, so they are shifted by the header count and anything
		// outside alarmItems is ignored.
		int position = itemposition - fragment.alarmList.getHeaderViewsCount();
		if (position < 0 || position >= fragment.alarmItems.size()) {
			return;
		}

		AlarmRecordBean alarmDetail = fragment.alarmItems.get(position);
		Intent intent = new Intent(fragment.activity, NoticeDetailActivity.class);
		intent.putExtra("dataId", alarmDetail.id);
		intent.putExtra("catId", alarmDetail.catId);
		intent.putExtra("isRing", alarmDetail.isRing);
		fragment.activity.startActivityForResult(intent, fragment.requestCode);
	}

}
