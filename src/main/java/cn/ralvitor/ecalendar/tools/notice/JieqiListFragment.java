package cn.ralvitor.ecalendar.tools.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.DayEventLoader;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows solar term events three per row, with the first upcoming one highlighted.
 */
public class JieqiListFragment extends BaseFragment3 {
	private View rootView;
	private ListView listView;
	private ArrayList<JieqiGroup> groups = new ArrayList<>();

	public static JieqiListFragment newInstance() {
		return new JieqiListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null && null != rootView.getParent()) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Groups are filled here, before initViews sets the adapter that reads them.
		loadJieqi();
		initViews();

	}

	private void initViews() {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jieqi_list, null);
		listView = (ListView) rootView.findViewById(R.id.listView);
		// A 12dp blank TextView serves as top spacing above the first row.
		TextView header = new TextView(getActivity());
		header.setHeight(AppUtils.dip2px(getActivity(), 12.0F));
		listView.addHeaderView(header);
		JieqiAdapter adapter = new JieqiAdapter();
		listView.setAdapter(adapter);
	}

	private void loadJieqi() {
		ArrayList<CalendarEvent> list = DayEventLoader.getJieqiEvents(getActivity());
		JieqiGroup group = new JieqiGroup();
		boolean found = false;
		// The cutoff is today at 00:00:01, so a term falling on today still counts as upcoming.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 1);
		long current = calendar.getTimeInMillis();
		for (int i = 0; i < list.size(); i++) {
			// Only the first event in list order that starts after the cutoff gets data set to
			// "1", which the adapter draws in color_ff8600.
			if (!found) {
				CalendarEvent event = list.get(i);
				// Event months are 1-based and Calendar months 0-based, hence the minus one.
				calendar.set(event.startYear, event.startMonth - 1, event.startDate, event.startHour, event.startMinute);
				long selectedTime = calendar.getTimeInMillis();
				if (selectedTime > current) {
					event.data = "1";
					found = true;
				}
			}

			group.items.add(list.get(i));
			// A group is closed after indices 2, 5, 8…, giving three events per group.
			if (i % 3 == 2) {
				groups.add(group);
				group = new JieqiGroup();
			}
		}

	}

	class JieqiGroup {
		public ArrayList<CalendarEvent> items = new ArrayList<>();

	}

	class JieqiAdapter extends BaseAdapter {
		class JieqiItemHolder {
			LinearLayout[] itemLayouts = new LinearLayout[3];
			TextView[] nameViews = new TextView[3];
			TextView[] dateViews = new TextView[3];
		}

		private JieqiItemHolder holder;

		@Override
		public int getCount() {
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jieqi_item, null);
				holder = new JieqiItemHolder();
				holder.itemLayouts[0] = (LinearLayout) convertView.findViewById(R.id.ll_item0);
				holder.itemLayouts[1] = (LinearLayout) convertView.findViewById(R.id.ll_item1);
				holder.itemLayouts[2] = (LinearLayout) convertView.findViewById(R.id.ll_item2);
				holder.nameViews[0] = (TextView) convertView.findViewById(R.id.tv_name0);
				holder.nameViews[1] = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.nameViews[2] = (TextView) convertView.findViewById(R.id.tv_name2);
				holder.dateViews[0] = (TextView) convertView.findViewById(R.id.tv_date0);
				holder.dateViews[1] = (TextView) convertView.findViewById(R.id.tv_date1);
				holder.dateViews[2] = (TextView) convertView.findViewById(R.id.tv_date2);
				convertView.setTag(holder);
			} else {
				holder = (JieqiItemHolder) convertView.getTag();
			}

			JieqiGroup group = (JieqiGroup) getItem(position);
			// The click listener is set again on every bind, so a recycled row opens the event it
			// now shows, not an earlier one.
			for (int i = 0; i < group.items.size(); i++) {
				final CalendarEvent item = group.items.get(i);
				//setOnClick
				holder.itemLayouts[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
						intent.putExtra("dataId", item.id);
						intent.putExtra("sub_catid", item.subCatId);
						intent.putExtra("isRing", item.isRing);
						intent.putExtra("year", item.startYear);
						intent.putExtra("month", item.startMonth);
						intent.putExtra("date", item.startDate);
						startActivity(intent);
					}
				});
				//name
				holder.nameViews[i].setText(item.title);
				//date
				if (!TextUtils.isEmpty(item.data))
					holder.dateViews[i].setTextColor(getResources().getColor(R.color.color_ff8600));
				else
					holder.dateViews[i].setTextColor(getResources().getColor(R.color.color_7f7f7f));
				holder.dateViews[i].setText(
						item.startYear + getString(R.string.str_year) + AppUtils.formatDateNumber(item.startMonth) + getString(R.string.str_month)
						+ AppUtils.formatDateNumber(item.startDate) + getString(R.string.str_day));
			}

			return convertView;
		}

	}
}
