package cn.ralvitor.ecalendar.tools.dream;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

class QuitClickListener implements View.OnClickListener {
    private final DreamView outer;

    QuitClickListener(DreamView outer) {
        this.outer = outer;
    }

    /**
     * Clearing the text also runs SearchTextWatcher's empty branch. This handler then restores
     * category mode and hides the keyboard.
     */
    public void onClick(View v) {
        if (v == outer.quitButton) {
            outer.searchInput.setText("");
            outer.categoryLayout.setVisibility(View.VISIBLE);
            outer.searchLayout.setVisibility(View.GONE);
            outer.quitButton.setVisibility(View.GONE);
            AppUtils.hideSoftInput(outer.searchInput);
        }

    }
}
