package cn.ralvitor.ecalendar.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.ViewHolder;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows today's credit tasks, which are loaded through SignManager, and opens the reminder
 * settings screen.
 */
public class TodayTaskActivity extends EWrapper implements View.OnClickListener {

	private ListView taskList;
	TaskAdapter taskAdapter;
	TaskHandler handler = new TaskHandler();
	private SignManager signManager;
	private ViewGroup rootLayout;
    final int requestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_task);
		enableBackButton(true);

        rootLayout = (ViewGroup) findViewById(R.id.ll_root);
        setTheme(rootLayout);


		taskList = (ListView) findViewById(R.id.listview_task);
		taskAdapter = new TaskAdapter();
		taskList.setAdapter(taskAdapter);
		signManager = SignManager.getInstance(this);
		loadTaskList();
		findViewById(R.id.button_remind).setOnClickListener(this);
		// A load was just started, so the shared refresh flag is cleared here.
		SignManager.needsRefresh = false;

        taskList.setOnItemClickListener(new TaskItemClickListener(this));

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this screen's own request code is passed on, as RESULT_OK
        // to whoever started this activity.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode){
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_remind:
				Intent intent = new Intent(this, CreditRemindActivity.class);
				startActivity(intent);
				UmengStats.pointsClick(TodayTaskActivity.this, "tasks", "reminderClick");
				break;
		}
	}

	private void loadTaskList() {
		signManager.loadTaskList(new TodayTaskLoadListener(this));
	}

	/**
	 * Stores each recognised task's awardLimit as the threshold that SignManager.canDoTask reads
	 * with getIntWithSuffix. Tasks with any other rule key are skipped.
	 */
	void saveTaskStatus(List<TaskBean> list) {
		ECalendarPrefs settings = ECalendarPrefs.getInstance(this);
		for (int i = 0; i < list.size(); i++) {
			TaskBean task = list.get(i);
			if (TextUtils.equals(task.ruleKey, "ZHWNL_CHECKIN")) {
				settings.setIntWithSuffix("ZHWNL_CHECKIN", task.awardLimit);
			} else if (TextUtils.equals(task.ruleKey, "ZHWNL_DISCOVER")) {
				settings.setIntWithSuffix("ZHWNL_DISCOVER", task.awardLimit);
			} else if (TextUtils.equals(task.ruleKey, "ZHWNL_SHARE")) {
				settings.setIntWithSuffix("ZHWNL_SHARE", task.awardLimit);
			} else if (TextUtils.equals(task.ruleKey, "ZHWNL_READ")) {
				settings.setIntWithSuffix("ZHWNL_READ", task.awardLimit);
			} else if (TextUtils.equals(task.ruleKey, "ZHWNL_LIFE_SERVICE")) {
				settings.setIntWithSuffix("ZHWNL_LIFE_SERVICE", task.awardLimit);
			}
		}

	}

	/**
	 * Created with the activity, so it runs on the main thread. Message 1 carries the loaded
	 * List<TaskBean>, which replaces the adapter's list.
	 */
	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					List<TaskBean> list = (List<TaskBean>) msg.obj;
					taskAdapter.setTasks(list);
					taskAdapter.notifyDataSetChanged();
					break;
			}

		}

	}

	class TaskAdapter extends BaseAdapter {

		List<TaskBean> tasks = new ArrayList<>();

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setTasks(List<TaskBean> tasks) {
			// Keeps the given list itself rather than a copy. The caller must call
			// notifyDataSetChanged afterwards.
			this.tasks = tasks;
		}

		public List<TaskBean> getTasks() {
			return this.tasks;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TaskBean item = (TaskBean) getItem(position);
			ViewHolder holder = ViewHolder.get(TodayTaskActivity.this, convertView, R.layout.signing_task_item);
			View section = holder.findView(R.id.ll_task_titles);
			TextView task = (TextView) holder.findView(R.id.textview_task);
			// Section 2 shows the daily header and section 1 the extra header. Any other value
			// hides the header for this row.
			if (item.section == 2) {
				section.setVisibility(View.VISIBLE);
				task.setText(getString(R.string.sign_everyday_task));
			} else if (item.section == 1) {
				section.setVisibility(View.VISIBLE);
				task.setText(getString(R.string.sign_extra_task));
			} else {
				section.setVisibility(View.GONE);
			}
			((TextView) holder.findView(R.id.textView_name)).setText(item.ruleName);
			TextView award = (TextView) holder.findView(R.id.textView_award);

			// A limit of 1 shows credits with the coin suffix. A limit above 1, or -1 for no
			// limit, uses the formatted credits string. Any other value leaves the text as it was.
			if (item.awardLimit == 1) {
				award.setText(item.credits + getString(R.string.sign_coins));
			} else if (item.awardLimit > 1 || item.awardLimit == -1) {
				award.setText(getString(R.string.sign_credits, item.credits));
			}

			TextView status = (TextView) holder.findView(R.id.textView_status);
			// With a limit, the task is done once count reaches it, e.g. limit 3 and count 3. With
			// -1, it is done after the first completion.
			boolean isDone = (item.awardLimit != -1 && item.count >= item.awardLimit) || (item.awardLimit == -1 && item.count > 0);
			status.setText(getString(isDone ? R.string.sign_done : R.string.sign_undo));
			status.setTextColor(isDone ? getResources().getColor(R.color.gray2) : getResources().getColor(R.color.red_light));
			if (TextUtils.equals(item.ruleKey, "ZHWNL_INVITE")) {
				SpannableString ss = new SpannableString(getString(R.string.sign_invite_number, item.count));
				// Colours the characters from offset 3 up to the last-but-one. These offsets
				// depend on how the sign_invite_number text is laid out.
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_light)), 3, ss.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				status.setTextColor(getResources().getColor(R.color.gray2));
				status.setText(ss);
			}
			View progressLayout = holder.findView(R.id.layout_progress);
			// Reset on every bind because the row view may be recycled. The awardLimit > 1 branch
			// below can switch this again.
			progressLayout.setVisibility(View.GONE);
			status.setVisibility(View.VISIBLE);

			TextView tv_tips = (TextView) holder.findView(R.id.tv_task_tips);
			if (!TextUtils.isEmpty(item.ruleDesc)) {
				tv_tips.setText("(" + item.ruleDesc + ")");
			} else {
				tv_tips.setText("");
			}
			TextView tv_credit_tips = (TextView) holder.findView(R.id.tv_credit_tips);
			tv_credit_tips.setVisibility(View.VISIBLE);
			if ("ZHWNL_CHECKIN".equals(item.ruleKey)) {
				tv_credit_tips.setText(getString(R.string.sign_task_tips1));
			} else if ("ZHWNL_SHARE".equals(item.ruleKey)) {
				// Shows the most credits the task can give in total, e.g. limit 5 × 10 credits =
				// 50.
				tv_credit_tips.setText(getString(R.string.sign_task_tips3, item.awardLimit * item.credits));
			} else if ("ZHWNL_COMMENT".equals(item.ruleKey)) {
				tv_credit_tips.setText(getString(R.string.sign_task_tips2, item.awardLimit * item.credits));
			} else if (item.awardLimit > 1) {
				tv_credit_tips.setText(getString(R.string.sign_task_tips2, item.awardLimit * item.credits));
			} else {
				tv_credit_tips.setVisibility(View.GONE);
			}

			if (item.awardLimit > 1) {
				ProgressBar progress = (ProgressBar) holder.findView(R.id.progress);
				progress.setMax(item.awardLimit);
				progress.setProgress(item.count);
				// The progress bar replaces the status text only while the task is partly done. At
				// 0 or at the limit, the status text shows.
				if (item.count < item.awardLimit && item.count != 0) {
					progressLayout.setVisibility(View.VISIBLE);
					status.setVisibility(View.GONE);
				} else {
					progressLayout.setVisibility(View.GONE);
					status.setVisibility(View.VISIBLE);
				}
			}
			return holder.getRootView();
		}

	}

}
