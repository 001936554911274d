package cn.ralvitor.ecalendar.tools.weather;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class AutoLocationClickListener implements View.OnClickListener {
    final ChooseCityActivity activity;

    AutoLocationClickListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Auto location is switched to the opposite of its stored value.
        activity.settings.setNotificationEnabled(!activity.settings.isNotificationEnabled());
        // The checkbox takes the stored value read back, not a locally toggled state, so it always
        // matches what was saved.
        activity.autoLocationCheck.setChecked(activity.settings.isNotificationEnabled());
        // The notice is shown only when the option ends up on.
        if (activity.autoLocationCheck.isChecked()) {

            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.notice);
            dialog.setMessage(activity.getResources().getString(R.string.settings_widgetIsUseAutoLocation_notice));
            dialog.setPositiveButton(R.string.btn_ok, null);
            dialog.show();

        }
        // This is broadcast on every click, for both on and off.
        activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.OPEN_OR_CLOSE_AUTO_LOCATION"));
    }


}
