package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class LifeMessageEditClickListener implements View.OnClickListener {
    private final LifeMessageActivity host;

    LifeMessageEditClickListener(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Marks every message read. The clicked view is not used.
        host.markAllRead();
    }
}
