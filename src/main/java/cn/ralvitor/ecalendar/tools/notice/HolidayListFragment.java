package cn.ralvitor.ecalendar.tools.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.refactoring.gson.bean.NationalHolidayBean;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Shows the national holiday list; the whole view is built once in onCreate and handed back again
 * from onCreateView.
 */
public class HolidayListFragment extends BaseFragment3 {
	private View rootView;
	private ListView listView;
	private LinearLayout emptyView;
	private ArrayList<NationalHolidayBean> holidays = new ArrayList<>();

	public static HolidayListFragment newInstance() {
		return new HolidayListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holidays must be loaded before initViews, which picks the list or the empty view from
		// them.
		loadHolidays();
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives each view creation, so it is detached from any old parent first; a
		// View with a parent cannot be added to another.
		if (rootView != null && null != rootView.getParent()) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void loadHolidays() {
		holidays = HolidayManager.getNationalHolidays(getActivity());
	}

	private void initViews() {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_holiday_list, null);
		emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// A null or empty result shows ll_empty and hides the list, so the adapter never sees an
		// empty list.
		if (holidays != null && holidays.size() != 0) {
			HolidayAdapter adapter = new HolidayAdapter();
			listView.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	class HolidayAdapter extends BaseAdapter {
		class HolidayItemHolder {
			LinearLayout llHead;
			TextView tvHeadYear;
			TextView tvDate;
			TextView tvWeekday;
			TextView tvName;
			TextView tvFangjia;
			TextView tvTotalDays;
			TextView tvTiaoxiu;
		}

		private HolidayItemHolder holder;

		@Override
		public int getCount() {
			return holidays.size();
		}

		@Override
		public Object getItem(int position) {
			return holidays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its views cached in a holder only when no recycled row is
			// given.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_holiday_item, null);
				holder = new HolidayItemHolder();
				holder.llHead = (LinearLayout) convertView.findViewById(R.id.ll_head);
				holder.tvHeadYear = (TextView) convertView.findViewById(R.id.tv_head_year);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tvWeekday = (TextView) convertView.findViewById(R.id.tv_weekday);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvFangjia = (TextView) convertView.findViewById(R.id.tv_fangjia);
				holder.tvTotalDays = (TextView) convertView.findViewById(R.id.tv_total_days);
				holder.tvTiaoxiu = (TextView) convertView.findViewById(R.id.tv_tiaoxiu);
				convertView.setTag(holder);
			} else {
				holder = (HolidayItemHolder) convertView.getTag();
			}

			NationalHolidayBean bean = (NationalHolidayBean) getItem(position);
			//head
			if (bean.ifInSameYear) {
				holder.llHead.setVisibility(View.GONE);
			} else {
				holder.llHead.setVisibility(View.VISIBLE);
				holder.tvHeadYear.setText(bean.y + getString(R.string.str_year));
			}
			//date
			holder.tvDate.setText(bean.dateStr);
			//weekday
			holder.tvWeekday.setText(bean.weekStr);
			//name
			holder.tvName.setText(bean.name);
			//fangjia
			if (TextUtils.isEmpty(bean.fangjiaStr)) {
				holder.tvFangjia.setText("假期：无");
			} else {
				holder.tvFangjia.setText("假期：" + bean.fangjiaStr);
			}
			//totaldays
			if (bean.totalDays == 0) {
				holder.tvTotalDays.setVisibility(View.GONE);
			} else {
				holder.tvTotalDays.setVisibility(View.VISIBLE);
				holder.tvTotalDays.setText("共" + bean.totalDays + "天");
			}
			//tiaoxiu
			if (TextUtils.isEmpty(bean.tiaoxiuStr)) {
				holder.tvTiaoxiu.setVisibility(View.GONE);
			} else {
				holder.tvTiaoxiu.setVisibility(View.VISIBLE);
				holder.tvTiaoxiu.setText("调休：" + bean.tiaoxiuStr);
			}

			return convertView;
		}

	}
}
