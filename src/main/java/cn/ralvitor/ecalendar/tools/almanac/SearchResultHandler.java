package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.bean.AlmanacDay;

import java.util.ArrayList;

class SearchResultHandler extends Handler {
	final ChooseDayView owner;

	SearchResultHandler(ChooseDayView d) {
		owner = d;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 101) {
			@SuppressWarnings("unchecked")
			ArrayList<AlmanacDay> results = (ArrayList<AlmanacDay>) msg.obj;
			ArrayList<ChooseDayView.DayResult> items = new ArrayList<ChooseDayView.DayResult>();
			int days = results.size(); // 传入的结果的总天数
			int count = 0; // 要显示在列表中的结果
			// Only the first dayCount rows are scanned, and matching is plain substring
			// containment. If the query returned fewer rows than dayCount, nothing is scanned and
			// the no-match text is shown.
			if (owner.dayCount <= days) { // 若满足限定日期
				for (int i = 0; i < owner.dayCount; i++) {
					if (owner.isYi) { // 宜
						if (results.get(i).suitable.contains(owner.keyword)) {
							items.add(owner.new DayResult(results.get(i).year, results.get(i).month,
									results.get(i).day, results.get(i).suitable, results.get(i).avoid));
							count++;
						}
					} else { // 忌
						if (results.get(i).avoid.contains(owner.keyword)) {
							items.add(owner.new DayResult(results.get(i).year, results.get(i).month,
									results.get(i).day, results.get(i).suitable, results.get(i).avoid));
							count++;
						}
					}
				}
			}
			
			// When nothing matches, the header states the range and the keyword, and the count
			// labels on either side are hidden.
			if (count == 0) {
				String dateStr = owner.formatDate(owner.startYear, owner.startMonth, owner.startDay) + " 至 " + owner.formatDate(owner.endYear, owner.endMonth, owner.endDay);
				if (owner.isYi) {
					owner.resultCountText.setText("您好，" + dateStr + " 不宜\"" + owner.keyword + "\"。");
				} else {
					owner.resultCountText.setText("您好，" + dateStr + " 不忌\"" + owner.keyword + "\"。");
				}
				owner.gongText.setVisibility(View.GONE);
				owner.tianText.setVisibility(View.GONE);
			} else {
				owner.resultCountText.setText("" + count);
				owner.gongText.setVisibility(View.VISIBLE);
				owner.tianText.setVisibility(View.VISIBLE);
			}
			
			// The adapter is created and attached on the first result only. Later results swap its
			// list and notify.
			if (owner.adapter == null) {
				owner.adapter = owner.new ResultAdapter(owner.activity);
				owner.adapter.setItems(items);
				owner.resultList.setAdapter(owner.adapter);
			} else {
				owner.adapter.setItems(items);
				owner.adapter.notifyDataSetChanged();
			}
		}
	}
	
}
