package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;

/**
 * Stores the tapped festival's id for this widget, then opens background configuration.
 */
class DaoshuriAppClickListener implements AdapterView.OnItemClickListener {
    final ConfigureDaoshuriActivity activity;

    DaoshuriAppClickListener(ConfigureDaoshuriActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes festivals directly, so the list must have no header rows.
        ECalendarPrefs.getInstance(this.activity.getApplicationContext()).setDaoshuriValue(this.activity.appWidgetId, this.activity.festivals.get(position).id);
        Intent i = new Intent(this.activity, ConfigureDaoshuriBackground.class);
        i.putExtra("mAppWidgetId", this.activity.appWidgetId);
        // Request code 44 identifies this result in the activity.
        this.activity.startActivityForResult(i, 44);
    }
}
