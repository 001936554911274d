/*
 * Builds the list row for each record item and reuses recycled views through a holder kept in the
 * view's tag. Type 3 uses the header layout with a HeaderHolder, and every other type shares the
 * row layout with a RowHolder. The holder's class shows which layout a recycled view came from, so
 * a view is never filled as the wrong kind. The header text comes from headerText. For rows, the
 * type decides whether the check box shows, how the time is written and where the subtitle comes
 * from.
 */
package cn.ralvitor.ecalendar.tools.record.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;
import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;
import cn.ralvitor.ecalendar2.R;

/**
 * Rows of the record lists, by the item's extraLevel: 3 a date header (or a titled section), 0 a
 * to-do with its check box, 4 the to-do entry, 6 a note, anything else a record with its time.
 */
public class RecordItemViewFactory {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1 there, so it maps to index 0.
	 */
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static class HeaderHolder {
		TextView text;
	}

	private static class RowHolder {
		ImageView check;
		TextView time, title, subtitle;
	}

	public View createView(ListView listView, Activity activity, int type, CalendarEvent item, RecordListAdapter adapter,
			View convertView, boolean enabled, int position) {
		if (type == 3) {
			HeaderHolder holder;
			// A recycled view tagged with a RowHolder was inflated from the row layout, so a fresh
			// header is inflated rather than casting its tag.
			if (convertView == null || !(convertView.getTag() instanceof HeaderHolder)) {
				convertView = activity.getLayoutInflater().inflate(R.layout.record_item_header, listView, false);
				holder = new HeaderHolder();
				holder.text = (TextView) convertView.findViewById(R.id.tv_record_header);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			holder.text.setText(headerText(item));
			return convertView;
		}

		RowHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
			convertView = activity.getLayoutInflater().inflate(R.layout.record_item_row, listView, false);
			holder = new RowHolder();
			holder.check = (ImageView) convertView.findViewById(R.id.iv_record_check);
			holder.time = (TextView) convertView.findViewById(R.id.tv_record_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_record_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_record_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		holder.title.setText(item.title);
		if (type == 0 && item instanceof TodoRecordBean && ((TodoRecordBean) item).todoBean != null) {
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setImageResource(((TodoRecordBean) item).todoBean.isDone == 0 ? R.drawable.check_box_bg
					: R.drawable.check_box_sel);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		// Time text by type: a note with startMonth 3 and startDate 7 shows "03-07", a to-do with
		// isRing 0 shows nothing, and a record at 9:05 shows "09:05".
		if (type == 4) {
			holder.time.setText("");
		} else if (type == 6) {
			holder.time.setText(String.format("%02d-%02d", item.startMonth, item.startDate));
		} else if (item.isRing == 0 && type == 0) {
			holder.time.setText("");
		} else {
			holder.time.setText(String.format("%02d:%02d", item.startHour, item.startMinute));
		}
		// Notes always use their note; other rows prefer extraText2 and fall back to note when it
		// is empty.
		String subtitle = type == 6 || TextUtils.isEmpty(item.extraText2) ? item.note : item.extraText2;
		// A subtitle equal to the title is hidden so the same text is not shown twice.
		if (TextUtils.isEmpty(subtitle) || subtitle.equals(item.title)) {
			holder.subtitle.setVisibility(View.GONE);
		} else {
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(subtitle);
		}
		return convertView;
	}

	// A titled section shows its title; a date header shows its day, or its month when it has no day.
	private String headerText(CalendarEvent item) {
		if (!TextUtils.isEmpty(item.title)) {
			return item.title;
		}
		// Non-zero extraNum1 and extraNum2 override startYear and startMonth; extraNum3 is the
		// day, and zero or less gives a month header, e.g. month 3 with day 0 ends in "03月".
		int year = item.extraNum1 != 0 ? item.extraNum1 : item.startYear;
		int month = item.extraNum2 != 0 ? item.extraNum2 : item.startMonth;
		int day = item.extraNum3;
		if (day <= 0) {
			return year + "年" + String.format("%02d", month) + "月";
		}
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1; only the day of week is read back.
		c.set(year, month - 1, day);
		return year + "年" + String.format("%02d", month) + "月" + String.format("%02d", day) + "日 "
				+ WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
