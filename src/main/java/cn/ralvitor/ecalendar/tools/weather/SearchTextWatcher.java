package cn.ralvitor.ecalendar.tools.weather;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final ChooseCityActivity activity;

    SearchTextWatcher(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty: the results panel is hidden and no search is
        // scheduled.
        if ("".equals(s.toString().trim())) {
            activity.searchLayout.setVisibility(View.GONE);
        } else {
            // Removing before reposting debounces typing, so a search runs only after input has
            // paused for 800 ms.
            activity.messageHandler.removeCallbacks(activity.searchRunnable);
            activity.messageHandler.postDelayed(activity.searchRunnable, 800);
        }
    }

}
