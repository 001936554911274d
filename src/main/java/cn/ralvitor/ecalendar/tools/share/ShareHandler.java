package cn.ralvitor.ecalendar.tools.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

/**
 * Turns result codes into toasts, notifications and listener calls. arg1 2222 selects the general
 * strings and 1111 the per-status ones; any other arg1 shows nothing for those codes.
 */
class ShareHandler extends Handler {

	final WeiboShareHelper owner;

	ShareHandler(WeiboShareHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			owner.progressDialog = new ProgressDialog((Activity) owner.context);
			owner.progressDialog.setCanceledOnTouchOutside(false);
			owner.progressDialog.setMessage(owner.context.getResources().getString(R.string.more_share_12));
			owner.progressDialog.show();
			break;
		// A 1111 success shows no toast. With notifications on, the delayed share stored under
		// contentId is deleted.
		case 1000:
			if (msg.arg1 == 2222) {
				Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_13), Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 1111) {
			}
			if (owner.notifyEnabled) {
				CalendarDbManager.getInstance(owner.context).deleteDelayedShare(owner.contentId);
			}
			if (owner.listener != null)
				owner.listener.onSuccess();
			break;
		// With notifyEnabled, failures become resend notifications instead of toasts. 1111 passes
		// msg.obj as the text to resend, while 2222 passes "" so defaultText is used.
		case 1005:
			if (msg.arg1 == 2222) {
				if (owner.notifyEnabled) {
					owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_19), "");
				} else {
					Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_19), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.arg1 == 1111) {
				if (owner.notifyEnabled) {
					owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_20), msg.obj.toString());
				} else {
					Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_20), Toast.LENGTH_SHORT).show();
				}
			}
			if (owner.listener != null)
				owner.listener.onFailure();
			break;
		case 1008:
			if (msg.arg1 == 2222) {
				if (owner.notifyEnabled) {
					owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_21), "");
				} else {
					Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_21), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.arg1 == 1111) {
				if (owner.notifyEnabled) {
					owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_22), msg.obj.toString());
				} else {
					Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_22), Toast.LENGTH_SHORT).show();
				}
			}
			if (owner.listener != null)
				owner.listener.onFailure();
			break;
		case 1010:
			// With notifications on, 1010 shows only the notification and does not call onFailure.
			if (owner.notifyEnabled) {
				owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_23), "");
			} else {
				Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_23), Toast.LENGTH_SHORT).show();
				if (owner.listener != null)
					owner.listener.onFailure();
			}
			break;
		case 1011:
			if (msg.arg1 == 2222) {
				if (owner.notifyEnabled) {
					owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_38), "");
				} else {
					Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_38), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.arg1 == 1111) {
				if (owner.notifyEnabled) {
					owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_38), msg.obj.toString());
				} else {
					Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_38), Toast.LENGTH_SHORT).show();
				}
			}
			if (owner.listener != null)
				owner.listener.onFailure();
			break;
		case 20012:
			// msg.obj is read without a check; every shown sender of 20012 sets it to the status
			// text.
			if (owner.notifyEnabled) {
				owner.showFailNotification(owner.context.getResources().getString(R.string.more_share_16), msg.obj.toString());
			} else {
				Toast.makeText(owner.context, owner.context.getResources().getString(R.string.more_share_16), Toast.LENGTH_SHORT).show();
			}
			if (owner.listener != null)
				owner.listener.onFailure();
			break;
		default:
			break;
		}
	}
}
