package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

class PreviewLongClickListener implements View.OnLongClickListener {

    final ThemeSettingFragment owner;

    PreviewLongClickListener(ThemeSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
