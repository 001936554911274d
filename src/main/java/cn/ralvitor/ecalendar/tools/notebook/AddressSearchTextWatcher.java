package cn.ralvitor.ecalendar.tools.notebook;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * 搜索输入框TextWatcher监听器
 */
class AddressSearchTextWatcher implements TextWatcher {

    private final AddressSelectActivity activity;

    AddressSearchTextWatcher(AddressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Debounce: each change cancels the pending message 8 and schedules it 1500 ms later, so
        // the search runs only after typing pauses.
        activity.handler.removeMessages(8);
        // The typed-place row is shown or hidden only while lifeFlag is 0.
        if (TextUtils.isEmpty(s) && activity.curInputLayout.getVisibility() == View.VISIBLE && activity.lifeFlag == 0) {
            activity.hideView(activity.curInputLayout);
        } else if (!TextUtils.isEmpty(s)) {
            activity.userInputText.setText(activity.getString(R.string.use_place) + "“" + s + "”");
            if (activity.curInputLayout.getVisibility() == View.GONE && activity.lifeFlag == 0) {
                activity.showView(activity.curInputLayout);
            }
        }
        // The clear button is visible only when there is text.
        if (s.length() <= 0) {
            activity.deleteButton.setVisibility(View.GONE);
        } else {
            activity.deleteButton.setVisibility(View.VISIBLE);
        }
        activity.handler.sendEmptyMessageDelayed(8, 1500);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
