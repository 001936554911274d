package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;
import android.os.Bundle;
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

public class SettingNoticeAdvanceActivity extends EFragmentActivity implements
		View.OnClickListener {
	private LinearLayout rootLayout;
	private Button backButton;
	private Button finishButton;
	private ListView listView;
	private String[] noticeNames;
	private long[] advances = new long[0];
	AdvanceAdapter adapter;
	/**
	 * There are nine flags and index 0 is the "no reminder" entry. onCreate replaces this default
	 * from the intent.
	 */
	boolean[] selected = { false, false, false, false, false, false, true,
			false, false };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notice_advance);
		initData();
		initViews();
	}

	/**
	 * This loads the names and the incoming advances. It must run before
	 * initViews because the adapter reads noticeNames and selected.
	 */
	private void initData() {
		noticeNames = getResources().getStringArray(R.array.notice_name_arr);
		advances = getIntent().getLongArrayExtra("INTENT_ADVANCES");
		selected = NotebookUtils.noticesToFlags(advances, 1);
	}

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		setTheme(rootLayout);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_notice_advance);
		listView.setOnItemClickListener(new AdvanceItemClickListener(this));
		if (adapter == null) {
			adapter = new AdvanceAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Index 0 excludes all other entries. Setting any other entry clears it, and clearing the last
	 * other entry sets it again, so at least one flag is always set.
	 */
	final void toggleItem(int position) {
		if (selected[position]) {
			selected[position] = false;
			if (!hasSelection()) {// no notice, set to default
				selected[0] = true;
			}
		} else {
			selected[position] = true;
			// reset selection status of "unremind"
			selected[0] = false;
		}
	}

	private boolean hasSelection() {
		// Only indices 1 to 8 are checked, so selected must hold at least nine entries.
		for (int i = 1; i < 9; i++) {
			if (selected[i]) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == finishButton) {
			Intent data = new Intent();
			data.putExtra("INTENT_RESULT",
					NotebookUtils.flagsToNotices(selected));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class AdvanceAdapter extends BaseAdapter {
		private NoticeViewHolder holder;

		@Override
		public int getCount() {
			// The row count is the shorter of the two arrays, so getView never indexes past either
			// one.
			int count = noticeNames.length >= selected.length ? selected.length
					: noticeNames.length;
			return count;
		}

		@Override
		public Object getItem(int position) {
			return noticeNames[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new NoticeViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.notice_advance_listview, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_select);
				holder.checkMark = (ImageView) convertView
						.findViewById(R.id.imageView_isSelected);
				convertView.setTag(holder);
			} else {
				holder = (NoticeViewHolder) convertView.getTag();
			}
			holder.text.setText(noticeNames[position]);
			if (selected[position]) {
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				holder.checkMark.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class NoticeViewHolder {
		TextView text;
		ImageView checkMark;
	}
}
