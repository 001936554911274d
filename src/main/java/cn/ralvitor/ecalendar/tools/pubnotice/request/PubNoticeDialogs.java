package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Confirmation dialogs. Nothing is sent until the positive button is pressed, and either button
 * closes the dialog.
 */
public class PubNoticeDialogs {

    // 取消关注对话框
    public static void showUnsubscribeConfirm(Activity activity, long id, String title, PubNoticeCache cache,
            PubNoticeCache.SimpleCallback listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(activity.getString(R.string.wenxintishi));
        // The string resource takes the notice title as its format argument.
        dialog.setMessage(String.format(activity.getString(R.string.confirm_unsubscribe_notice), title));
        dialog.setNegativeButton(activity.getString(R.string.btn_cancel), new CancelUnsubscribeListener(dialog));
        dialog.setPositiveButton(activity.getString(R.string.btn_ok),
                new ConfirmUnsubscribeListener(dialog, cache, id, activity, listener));
        dialog.show();
    }

    // 删除对话框
    public static void showDeleteConfirm(Activity activity, long id, String title, PubNoticeCache cache,
            PubNoticeCache.SimpleCallback listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(activity.getString(R.string.wenxintishi));
        dialog.setMessage(String.format(activity.getString(R.string.confirm_delete_notice), title));
        dialog.setNegativeButton(activity.getString(R.string.btn_cancel), new CancelDeleteListener(dialog));
        // The confirm handler gets the same cache, id and callback, and starts the request after
        // closing the dialog.
        dialog.setPositiveButton(activity.getString(R.string.btn_ok),
                new ConfirmDeleteListener(dialog, cache, id, activity, listener));
        dialog.show();
    }

}
