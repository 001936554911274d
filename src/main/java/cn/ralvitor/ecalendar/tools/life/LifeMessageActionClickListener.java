package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class LifeMessageActionClickListener implements View.OnClickListener {
    private final LifeMessageActivity host;

    LifeMessageActionClickListener(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Deletes whatever is currently checked. The clicked view is not used.
        host.deleteChecked();
    }
}
