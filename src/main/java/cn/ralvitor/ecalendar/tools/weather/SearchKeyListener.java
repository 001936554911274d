package cn.ralvitor.ecalendar.tools.weather;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
    final ChooseCityActivity activity;

    SearchKeyListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // This acts on key release only, so one Enter press starts one search instead of two.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            activity.startSearch(true);
            return true;
        }
        return false;
    }

}
