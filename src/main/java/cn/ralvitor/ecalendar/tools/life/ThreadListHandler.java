package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Applies results posted by the adapter's worker threads: 10 redraws, 6 toasts msg.obj, and 8
 * deletes row arg1.
 */
class ThreadListHandler extends Handler {
	ThreadListHandler(CommentAdapter commentadapter) {
		owner = commentadapter;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			default:
				break;

			case 10:
				owner.notifyDataSetChanged();
				break;

			case 6:
				try {
					String text = (String) msg.obj;
					AppUtils.showToast(owner.activity, text);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 8:
				Comment comment = (Comment) owner.items.get(msg.arg1);
				// The callback receives the id before the row is removed, because the item is gone
				// afterwards.
				if (owner.callback != null)
					owner.callback.onItemAction(msg.arg1, comment.id);
				owner.items.remove(msg.arg1);
				owner.notifyDataSetChanged();
				AppUtils.showToastById(owner.activity, R.string.delete_my_thread_success);
				de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
				// Deleting the last row asks the callback to refresh.
				if (owner.items.size() == 0) {
					if (owner.callback != null)
						owner.callback.onRefresh();
				}
				break;
		}
	}

	final CommentAdapter owner;
}
