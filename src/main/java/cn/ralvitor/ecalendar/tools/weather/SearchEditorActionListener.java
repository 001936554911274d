package cn.ralvitor.ecalendar.tools.weather;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ChooseCityActivity activity;

    SearchEditorActionListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action searches. Returning true consumes it; other actions fall through to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.startSearch(true);
            return true;
        }
        return false;
    }

}
