package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Applies every UI change for the message page by message code. The background tasks post here
 * instead of touching views themselves, so view work runs on this handler's thread.
 */
class LifeMessageHandler extends Handler {
	final LifeMessageActivity activity;

	LifeMessageHandler(LifeMessageActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// 隐藏回复框
			case 1:
				activity.replyLayout.setVisibility(View.GONE);
				break;
			// 显示回复文本框，弹出键盘,将此消息设置为已读消息
			case 2:
				// obj must be the NotifyMessage being replied to. It is kept for the later send.
				activity.selectedMessage = (NotifyMessage) msg.obj;
				activity.replyEditText.setHint(activity.getResources().getString(R.string.life_msg_reply) + activity.selectedMessage.nick);
				activity.replyLayout.setVisibility(View.VISIBLE);
				AppUtils.showKeyboard(activity.replyEditText);
				if (activity.selectedMessage.priority == 1) { // 原来若是未读的
					activity.accountManager.markMyMessageSent(activity.selectedMessage.status); // 则标记为已读
					activity.selectedMessage.priority = 2; // 将优先级设置为2，代表已读
					activity.messageAdapter.setMessages(activity.messages);
					activity.messageAdapter.notifyDataSetChanged();
				}
				break;
			// 获取消息成功，并对列表进行显示
			case 3:
				activity.editButton.setVisibility(View.VISIBLE);
				activity.noDataLayout.setVisibility(View.GONE);
				ArrayList<NotifyMessage> tempList = (ArrayList<NotifyMessage>) msg.obj;
				// Page 1 replaces the list instead of appending. Ad positions are recomputed 500
				// ms later through message 18.
				if (activity.pageNumber == 1) {
					activity.messages.clear();
					sendEmptyMessageDelayed(18, 500);
				}
				if (activity.hasMoreData) {
					activity.hasMoreData = false;
				}
				// A full page of 20 means more may follow, so the loading footer stays visible. A
				// shorter page is treated as the last.
				if (tempList.size() >= 20) {
					activity.hasMore = true;
				} else {
					activity.hasMore = false;
				}
				if (activity.hasMore) {
					activity.loadingBottom.setVisibility(View.VISIBLE);
				} else {
					activity.loadingBottom.setVisibility(View.GONE);
				}
				activity.messages.addAll(tempList);
				if (activity.messageAdapter == null) {
					activity.messageAdapter = activity.new MessageAdapter();
					activity.messageAdapter.setMessages(activity.messages);
					activity.listView.setAdapter(activity.messageAdapter);
				} else {
					activity.messageAdapter.setMessages(activity.messages);
					activity.messageAdapter.notifyDataSetChanged();
				}
				// Refreshes the checked count and buttons for the newly added rows.
				if (activity.isEditMode) {
					sendEmptyMessage(16);
				}
				break;
			// 获取消息列表为空，则进行默认界面显示
			case 4:
				if (activity.isEditMode) {
					activity.toggleEditMode();
				}
				activity.editButton.setVisibility(View.GONE);
				activity.loadingBottom.setVisibility(View.GONE);
				activity.updateList(false, activity.getResources().getString(R.string.life_msgget_nodata));
				break;
			// 删除指定位置的消息
			case 5:
				// obj is the row position as an Integer. It must index into messages as they stand
				// now.
				int position = (Integer) msg.obj;
				// The id and the message are read before the row is removed.
				int delId = activity.messages.get(position).status;
				NotifyMessage nm = activity.messages.get(position);
				activity.reportItemEvent(nm, "delete");
				activity.deletedCount++;
				activity.accountManager.deleteMyMessage(delId);
				activity.messages.remove(position);
				if (activity.messageAdapter == null) {
					activity.messageAdapter = activity.new MessageAdapter();
					activity.messageAdapter.setMessages(activity.messages);
					activity.listView.setAdapter(activity.messageAdapter);
				} else {
					activity.messageAdapter.setMessages(activity.messages);
					activity.messageAdapter.notifyDataSetChanged();
				}
				AppUtils.showToast(activity.context, activity.getString(R.string.delete_my_thread_success));
				// An empty list reloads page 1. Otherwise, if the last visible index minus 1
				// reaches the list size and the last page was full, the next page is fetched.
				if (activity.messages.size() == 0) {
					activity.pageNumber = 1;
					activity.loadMessages();
				} else if (activity.listView.getLastVisiblePosition() - 1 >= activity.messages.size() && activity.hasMore) {
					activity.pageNumber++;
					activity.loadMessages();
				}
				break;
			case 1003:
				activity.loadingView.setVisibility(View.GONE);
				if (activity.isEmpty) {
					activity.isEmpty = false;
					activity.refreshLayout.reset();
				}
				activity.updateList(true, activity.getResources().getString(R.string.life_msgget_fail));
				AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_msgget_fail));
				break;
			case 17:
				activity.loadingView.setVisibility(View.GONE);
				if (activity.isEmpty) {
					activity.isEmpty = false;
					activity.refreshLayout.reset();
				}
				activity.updateList(true, activity.getResources().getString(R.string.life_msgget_nodata));
				break;
			case 6: // 跟帖发表成功
				activity.isSending = false;
				AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_msg_reply_success));
				AppUtils.hideKeyboard(activity.replyEditText);
				activity.replyEditText.setText("");
				break;
			case 3001: // 跟帖出错
				activity.isSending = false;
				String errorMsg = "";
				// A non-Integer obj (including none) maps to 0 and gets the generic failure text.
				switch (msg.obj instanceof Integer ? (Integer) msg.obj : 0) {
					case 4000:
						errorMsg = activity.context.getString(R.string.life_publish_error_5);
						break;
					case 4001:
						errorMsg = activity.context.getString(R.string.life_publish_error_2);
						break;
					case 4002:
						errorMsg = activity.context.getString(R.string.life_publish_error_3);
						break;
					case 4010:
						errorMsg = activity.context.getString(R.string.life_publish_error_6);
						break;
					case 4011:
						errorMsg = activity.context.getString(R.string.life_publish_error_7);
						break;
					default:
						errorMsg = activity.getResources().getString(R.string.life_msg_reply_fail);
						break;
				}
				AppUtils.showToast(activity, errorMsg);
				break;
			case 3002: // 跟帖网络错误
				activity.isSending = false;
				AppUtils.showToast(activity.context, activity.getResources().getString(R.string.net_error));
				break;
			// Clears the loading and refresh state, reloads from page 1, and leaves edit mode if
			// it is on.
			case 7: // 重新加载第一页
				activity.isLoading = false;
				activity.loadingView.setVisibility(View.GONE);
				activity.noDataLayout.setVisibility(View.GONE);
				if (activity.isEmpty) {
					activity.isEmpty = false;
					activity.refreshLayout.reset();
				}
				activity.pageNumber = 1;
				activity.loadMessages();
				if (activity.isEditMode) {
					activity.toggleEditMode();
				}
				break;
			case 8:
				activity.loadingBottom.setVisibility(View.GONE);
				activity.updateList(true, activity.getResources().getString(R.string.life_msgget_nodata));
				break;
			case 9: // network error
				if (activity.isEmpty) {
					activity.isEmpty = false;
					activity.refreshLayout.reset();
				}
				activity.updateList(true, activity.getResources().getString(R.string.net_error));
				AppUtils.showToast(activity.context, activity.getResources().getString(R.string.net_error));
				break;
			case 10:
				activity.loadingView.setVisibility(View.VISIBLE);
				break;
			case 11: // task complete
				// obj is the task name. arg1 holds the coins awarded.
				String taskName = (String) msg.obj;
				AppUtils.showToast(activity.context, taskName + activity.getString(R.string.sign_task_complete) + msg.arg1 + activity.getString(R.string.sign_coins));
				break;
			case 13:
				// obj is the clicked message. It is marked read both locally and through the
				// account manager.
				NotifyMessage message = (NotifyMessage) msg.obj;
				message.priority = 2;
				activity.accountManager.markMyMessageSent(message.status);
				if (activity.messageAdapter == null) {
					activity.messageAdapter = activity.new MessageAdapter();
					activity.messageAdapter.setMessages(activity.messages);
					activity.listView.setAdapter(activity.messageAdapter);
				} else {
					activity.messageAdapter.setMessages(activity.messages);
					activity.messageAdapter.notifyDataSetChanged();
				}
				break;
			case 14: // 标记为已读成功
				activity.toggleEditMode();
				AppUtils.showToast(activity.context, activity.getString(R.string.msg_update_2read_success));
				break;
			case 15: // 删除消息成功
				activity.toggleEditMode();
				AppUtils.showToast(activity.context, activity.getString(R.string.delete_my_thread_success));
				// Same paging rule as case 5, but the visible index here is offset by 2 instead of
				// 1.
				if (activity.messages.size() == 0) {
					activity.pageNumber = 1;
					activity.loadMessages();
				} else if (activity.listView.getLastVisiblePosition() - 2 >= activity.messages.size() && activity.hasMore) {
					activity.pageNumber++;
					activity.loadMessages();
				}
				break;
			case 16: // 编辑模式，修改选中个数
				// Checked-count updates are dropped outside edit mode.
				if (!activity.isEditMode) {
					return;
				}
				activity.titleText.setText(activity.getString(R.string.msg_had_chosen, activity.checkedCount));
				if (activity.checkedCount == 0) {
					activity.readButton.setTextColor(activity.getResources().getColor(R.color.gray4_40));
					activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.gray4_40));
				} else {
					activity.readButton.setTextColor(activity.getResources().getColor(R.color.gray2));
					activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.color_ff3322));
				}
				// An empty list with nothing checked also counts as all checked, since 0 equals 0.
				if (activity.checkedCount == activity.messages.size()) {
					activity.allChecked = true;
					activity.checkAllButton.setText(activity.getString(R.string.msg_select_none));
				} else {
					activity.allChecked = false;
					activity.checkAllButton.setText(activity.getString(R.string.msg_select_all));
				}
				break;
			case 18:
				activity.updateAdPositions();
				break;

			default:
				break;
		}
	}
}
