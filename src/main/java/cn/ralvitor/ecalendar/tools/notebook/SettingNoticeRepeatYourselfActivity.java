package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class SettingNoticeRepeatYourselfActivity extends EFragmentActivity
		implements View.OnClickListener {
	private LinearLayout rootLayout;
	private Button backButton;
	Button allButton;
	private ListView listView;
	private String[] names;
	CheckAdapter adapter;
	ArrayList<CheckItem> items = new ArrayList<CheckItem>();
	boolean allSelected = false;
	boolean[] selected = { false, false, false, false, false, false, false };
	Handler handler = new RepeatYourselfHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notice_repeat_yourselc);
		initData();
		initViews();
	}

	/**
	 * INTENT_SELECTED must be present and hold at least as many entries as zhouX2 has names, or
	 * the loop below fails.
	 */
	private void initData() {
		selected = getIntent().getBooleanArrayExtra("INTENT_SELECTED");
		names = getResources().getStringArray(R.array.zhouX2);
		int length = names.length;
		for (int i = 0; i < length; i++) {
			CheckItem item = new CheckItem();
			item.text = names[i];
			if (selected[i]) {
				item.checked = true;
			}
			items.add(item);
		}
	}

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		setTheme(rootLayout);
		backButton = (Button) findViewById(R.id.btn_back);
		allButton = (Button) findViewById(R.id.btn_all);
		// The loop stops at the first unchecked item. Reaching the last index means every day is
		// checked, so the screen starts in the all-selected state.
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).checked) {
				break;
			}
			if (i == items.size() - 1) {
				handler.sendEmptyMessage(1000);
				allSelected = true;
			}
		}
		backButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_notice_yourself);
		if (adapter == null) {
			adapter = new CheckAdapter();
			adapter.setItems(items);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new RepeatYourselfItemClickListener(
				this));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// The result is stored before finishing so the caller always receives the current
			// days.
			saveResult();
			finish();
		} else if (v == allButton) {
			// The all button alternates between checking every day and clearing every day. items
			// and selected are changed together so the list and the returned result match.
			if (allSelected) {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).checked = false;
					selected[i] = false;
				}
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				allSelected = false;
				handler.sendEmptyMessage(1001);
			} else {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).checked = true;
					selected[i] = true;
				}
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				allSelected = true;
				handler.sendEmptyMessage(1000);
			}
		}
	}

	@Override
	public void onBackPressed() {
		saveResult();
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean isUseGestureView() {
		return true;
	}

	@Override
	protected void onClose() {
		// The result is stored on this path too, so it also returns the current days.
		saveResult();
		super.onClose();
	}

	private void saveResult() {
		Intent data = new Intent();
		data.putExtra("INTENT_SELECTED", selected);
		setResult(RESULT_OK, data);
	}

	class CheckAdapter extends BaseAdapter {
		private CheckViewHolder holder;

		public void setItems(ArrayList<CheckItem> items) {
			this.items = items;
		}

		/**
		 * This stays null until setItems is called, and getCount dereferences it, so setItems must
		 * run before the adapter is attached.
		 */
		ArrayList<CheckItem> items = null;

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
				holder = new CheckViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.notice_advance_listview, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_select);
				holder.checkMark = (ImageView) convertView
						.findViewById(R.id.imageView_isSelected);
				convertView.setTag(holder);
			} else {
				holder = (CheckViewHolder) convertView.getTag();
			}
			CheckItem item = items.get(position);
			holder.text.setText(item.text);
			if (item.checked) {
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				holder.checkMark.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class CheckItem {
		String text;
		boolean checked;
	}

	class CheckViewHolder {
		TextView text;
		ImageView checkMark;
	}
}
