package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class SettingNoticeRepeatActivity extends EFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout rootLayout;
	private Button backButton;
	private Button finishButton;
	private ListView listView;
	private String[] cycleNames;
	TextView customRepeatText;
	private RelativeLayout customRepeatLayout;
	CycleAdapter adapter;
	int cycle = 0;
	int cycleWeek = 0;
	private int isNormal = 1;
	ArrayList<CycleItem> items = new ArrayList<CycleItem>();
	boolean[] selectedDays = { false, false, false, false, false, false, false };
	Handler handler = new RepeatResetHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notice_repeat);
		initData();
		initViews();
	}

	/**
	 * This reads cycle, cycleWeek and isNormal from the intent, then builds one item per cycle
	 * name and marks the one whose index equals cycle. An out-of-range cycle marks none.
	 */
	private void initData() {
		cycle = getIntent().getIntExtra("INTENT_CYCLE", 0);
		cycleWeek = getIntent().getIntExtra("INTENT_CYCLE_WEEK", 0);
		isNormal = getIntent().getIntExtra("INTENT_IS_NORMAL", 1);
		cycleNames = getResources().getStringArray(R.array.festivalCycles_short);
		int length = cycleNames.length;
		for (int i = 0; i < length; i++) {
			CycleItem item = new CycleItem();
			item.text = cycleNames[i];
			if (cycle == i) {
				item.selected = true;
			}
			items.add(item);
		}
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
		setTheme(rootLayout);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		customRepeatText = (TextView) findViewById(R.id.text_by_yourself);
		// Cycle 3 is custom repeat. Preloading selectedDays here means the custom screen opens
		// with the stored weekdays.
		if (cycle == 3) {
			// 自定义重复
			customRepeatText.setText(AppUtils.getCycleWeekText(cycleWeek));
			selectedDays = AppUtils.bitsToDays(AppUtils.cycleWeekToBits(cycleWeek));

		}
		customRepeatLayout = (RelativeLayout) findViewById(R.id.ll_repeat_yourself);
		customRepeatLayout.setOnClickListener(this);
		// The custom option is shown only when INTENT_IS_NORMAL is 1, which is also the value used
		// when the extra is absent.
		if (isNormal == 1) {
			customRepeatLayout.setVisibility(View.VISIBLE);
		} else {
			customRepeatLayout.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.list_notice_repeat);
		listView.setOnItemClickListener(new RepeatItemClickListener(this));
		if (adapter == null) {
			adapter = new CycleAdapter();
			adapter.setItems(items);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == customRepeatLayout) {
			// 自定义重复
			Intent intent = new Intent(SettingNoticeRepeatActivity.this,
					SettingNoticeRepeatYourselfActivity.class);
			// The chosen days come back in onActivityResult under request code 1000.
			intent.putExtra("INTENT_SELECTED", selectedDays);
			startActivityForResult(intent, 1000);
		} else if (v == finishButton) {
			Intent data = new Intent();
			// Only cycle and cycleWeek are returned; selectedDays is not sent back directly.
			data.putExtra("INTENT_CYCLE", cycle);
			data.putExtra("INTENT_CYCLE_WEEK", cycleWeek);
			setResult(RESULT_OK, data);
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				// SettingNoticeRepeatYourselfActivity always sets RESULT_OK with INTENT_SELECTED,
				// even when the user leaves with back.
				selectedDays = data.getBooleanArrayExtra("INTENT_SELECTED");
				handler.sendEmptyMessage(2000);
			}
		}
	}

	class CycleAdapter extends BaseAdapter {
		ArrayList<CycleItem> items;
		private CycleViewHolder holder;

		/**
		 * The adapter keeps a reference to the same list, so edits to items appear after
		 * notifyDataSetChanged.
		 */
		public void setItems(ArrayList<CycleItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new CycleViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.notice_advance_listview, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_select);
				holder.checkMark = (ImageView) convertView
						.findViewById(R.id.imageView_isSelected);
				convertView.setTag(holder);
			} else {
				holder = (CycleViewHolder) convertView.getTag();
			}
			CycleItem item = items.get(position);
			holder.text.setText(item.text);
			if (item.selected) {
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				holder.checkMark.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class CycleItem {
		String text = "";
		boolean selected = false;
	}

	class CycleViewHolder {
		TextView text;
		ImageView checkMark;
	}
	
	/**
	 * Writes one character per day, '1' for selected. For example,
	 * {true,false,false,false,false,false,true} gives "1000001" before it is converted to a
	 * cycleWeek value.
	 */
	final int encodeDays(boolean[] days) {
		StringBuilder rval = new StringBuilder();
		for (int i = 0; i < days.length; i++) {
			if (days[i]) {
				rval.append("1");
			} else {
				rval.append("0");
			}
		}
		return AppUtils.bitsToCycleWeek(rval.toString());
	}
}
