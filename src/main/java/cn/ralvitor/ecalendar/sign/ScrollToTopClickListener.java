package cn.ralvitor.ecalendar.sign;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final ScoresRecordActivity activity;

    ScrollToTopClickListener(ScoresRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Jumps to row 0 with no top offset.
        activity.listView.setSelectionFromTop(0, 0);
    }
}
