package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.model.ShareRequestEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class TodoCardsView extends BaseCard {

	private LinearLayout mll;
	private CalendarItemActions todoEditor;
	private ArrayList<TodoRecordBean> todos;
	private boolean showMore = false;

	public TodoCardsView(Activity activity) {
		super(activity);
	}

	@Override
	protected View createContentView() {
		mll = new LinearLayout(activity);
		mll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mll.setOrientation(LinearLayout.VERTICAL);
		return mll;
	}

	/**
	 * A null or empty list is ignored, so the rows and the showMore flag already shown stay
	 * unchanged.
	 */
	public void setTodos(ArrayList<TodoRecordBean> todos,boolean showMore) {
		if(todos!=null&&todos.size()>0){
		this.todos = todos;
		this.showMore = showMore;
		refreshCards();
		}
	}

	/**
	 * Rebuilds one row per todo, plus a trailing "more" row when showMore is set.
	 */
	private void refreshCards() {
		int size;
		if(todos==null||todos.size()<=0)
			return;
		size = todos.size();
		mll.removeAllViews();
		for (int i = 0; i < size; i++) {
			TodoRecordBean item = todos.get(i);
			if(item.todoBean==null)
				break;
			View view = LayoutInflater.from(activity).inflate(
					R.layout.life_jili_todo_card_item, null);

			LinearLayout ll_data = (LinearLayout)view.findViewById(R.id.ll_data);
			ll_data.setVisibility(View.VISIBLE);
			LinearLayout ll_more = (LinearLayout)view.findViewById(R.id.ll_more);
			ll_more.setVisibility(View.GONE);
			LinearLayout ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
			ImageView imageView_check = (ImageView) view.findViewById(R.id.imageView_check);
			TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
			TextView textView_num = (TextView) view.findViewById(R.id.textView_num);
			ImageView imageView_line = (ImageView) view.findViewById(R.id.imageView_line);
			LinearLayout ll_important =(LinearLayout) view.findViewById(R.id.ll_important);
			ImageView iv_important =(ImageView) view.findViewById(R.id.iv_important);
			view.setOnClickListener(new TodoCardClickListener(item, view, null, null, null));
			view.setOnLongClickListener(new TodoCardLongClickListener(item));
			ll_check.setOnClickListener(new TodoCardClickListener(item, null, ll_check, null, null));
			ll_important.setOnClickListener(new TodoCardClickListener(item, null, null, null, ll_important));
			// When there are subtasks, the parent's done state is derived from them and written
			// back into the item: 3/3 done gives 1, 2/3 gives 0. With no subtasks the stored
			// isDone is kept.
			item.countTodos();
			if(item.totalCount > 0){
				item.todoBean.isDone = item.doneCount == item.totalCount ? 1:0;
			}
			boolean isDone = item.todoBean != null && item.todoBean.isDone == 1;
			// setFlags replaces every paint flag, so anti-aliasing has to be turned on again after
			// it.
			textView_title.getPaint().setFlags(isDone ? Paint.STRIKE_THRU_TEXT_FLAG : 0);
			textView_title.getPaint().setAntiAlias(true);
			textView_title.setText(item.title);
			imageView_check.setImageResource(isDone ? R.drawable.check_box_sel : R.drawable.check_box_bg);
			// The counter is hidden when there are no subtasks; otherwise it shows done/total,
			// e.g. "2/5".
			int subSize = item.todoBean != null ? item.todoBean.list.size() : 0;
			if(subSize<1)
				textView_num.setVisibility(View.GONE);
			else{
				textView_num.setVisibility(View.VISIBLE);
				textView_num.setText(item.doneCount +"/"+item.totalCount);
			}
			if(item.todoBean.star == 0){
				iv_important.setImageResource(R.drawable.todo_star_off);
			}else{
				iv_important.setImageResource(R.drawable.todo_star_on);
			}
			
			if(!showMore){
			if (i == size - 1) {
				imageView_line.setVisibility(View.GONE);
			} else {
				imageView_line.setVisibility(View.VISIBLE);
			}
			}else{
				imageView_line.setVisibility(View.VISIBLE);
			}

			mll.addView(view);
			
			
		}
		// The "more" row reuses the item layout with the data section hidden.
		if(showMore){
			View view = LayoutInflater.from(activity).inflate(
					R.layout.life_jili_todo_card_item, null);

			view.setOnClickListener(null);
			LinearLayout ll_data = (LinearLayout)view.findViewById(R.id.ll_data);
			ll_data.setVisibility(View.GONE);
			LinearLayout ll_more = (LinearLayout)view.findViewById(R.id.ll_more);
			ll_more.setVisibility(View.VISIBLE);
			TextView tv = (TextView) view.findViewById(R.id.text_more);
			AppUtils.applyCornerStyle(tv, 2, activity.getResources().getColor(R.color.color_e1e1e1), activity.getResources().getColor(R.color.color_e1e1e1), activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.black_10), AppUtils.dpToPx(activity, 14));

			mll.addView(view);
			tv.setOnClickListener(new TodoCardClickListener(null, null, null, tv, null));

		}
	}

	/**
	 * Each listener is built with one target view set and the rest null. onClick compares the
	 * clicked view by identity, and a null field never matches.
	 */
	class TodoCardClickListener implements View.OnClickListener {
		private TodoRecordBean item;
		private View cardView;
		private View checkView;
		private View moreView;
		private View importantView;

		public TodoCardClickListener(TodoRecordBean item, View cardView, View checkView, View moreView, View importantView) {
			this.item = item;
			this.cardView = cardView;
			this.checkView = checkView;
			this.moreView = moreView;
			this.importantView = importantView;
		}

		@Override
		public void onClick(View v) {
			if (v == cardView) { // view
				if (item != null) {
					// Created on first use and shared by the click and long-click handlers.
					if (todoEditor == null) {
						todoEditor = new CalendarItemActions(activity);
					}
					todoEditor.viewItem(item);
				}
			} else if (v == checkView) { // check
				if (item != null) {
					applyTodoAction(item, 1, 0);
				}
			} else if (v == moreView) {
				EventBus.getDefault().post(new ShareRequestEvent());
			}else if (v == importantView) {
				if (item != null) {
					// Toggles the star: 0 becomes 1 and any other value becomes 0.
					applyTodoAction(item, 2, item.todoBean.star == 0? 1:0);
				}
			}
		}
	}

	class TodoCardLongClickListener implements View.OnLongClickListener {
		private TodoRecordBean item;

		public TodoCardLongClickListener(TodoRecordBean item) {
			this.item = item;
		}

		@Override
		public boolean onLongClick(View arg0) {
			// The long click is consumed only when the listener has an item.
			if (item != null) {
				if (todoEditor == null) {
					todoEditor = new CalendarItemActions(activity);
				}
				todoEditor.showActionMenu(item, null, "");
				return true;
			}
			return false;
		}
	}

	/**
	 * flag_type 1 toggles done and 2 sets the star to star_flag. Either way the record is marked
	 * with syncState 0, flag 6 and a new modifyTime, then saved and redrawn.
	 */
	private void applyTodoAction(TodoRecordBean item, int flag_type,int star_flag) {
		try {
			item.syncState = 0;
			item.flag = 6;
			item.extraTime = System.currentTimeMillis();
			if(flag_type == 1){
				// Flips between 0 and 1.
				item.todoBean.isDone = (item.todoBean.isDone + 1) % 2;
				// Subtasks follow the parent, so the recount in refreshCards agrees with doneCount
				// (total or 0).
				for (DataTodoBean.DataSubToDoBean subTodo : item.todoBean.list) {
					subTodo.done = item.todoBean.isDone;
				}
				item.isRing = 0;
				item.doneCount = item.todoBean.isDone == 1 ? item.totalCount:0;
			}else if(flag_type == 2){
				item.todoBean.star = star_flag;
			}

			CalendarDbManager dbm = CalendarDbManager.getInstance(activity);
			// The data string is rebuilt before saving so the stored record carries the new state.
			item.data = item.getTodoDataStr();

			dbm.updateCalendarEvent(item);

			refreshCards();

			// The reminder is rescheduled only after the done state changes.
			if (flag_type == 1) {
				ReminderManager.getInstance(activity).scheduleReminder(item.id, item.flag, item.lineType,
						item.subCatId, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 同 setTodos */
	public void setData(ArrayList<TodoRecordBean> todos, boolean showMore) {
		setTodos(todos, showMore);
	}
}
