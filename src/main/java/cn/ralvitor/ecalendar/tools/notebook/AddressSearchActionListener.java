package cn.ralvitor.ecalendar.tools.notebook;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 软键盘搜索按钮点击事件监听器
 */
class AddressSearchActionListener implements TextView.OnEditorActionListener {

    private final AddressSelectActivity activity;

    AddressSearchActionListener(AddressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key restarts from page 1, shows the loader and hides the footer before
        // querying. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.hideKeyboard();
            activity.codeOne = 1;
            activity.handler.sendEmptyMessage(6);
            activity.handler.sendEmptyMessage(7);
            activity.searchAddress(activity.addressEdit.getText().toString().trim());
            return true;
        }
        return false;
    }
}
