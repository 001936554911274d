package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press toggles edit mode except during a refresh. Returning true consumes the press so no
 * item click follows.
 */
class AddCityLongClickListener implements AdapterView.OnItemLongClickListener {

    private final AddCityActivity activity;

    AddCityLongClickListener(AddCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (!activity.refreshing) {
            activity.toggleEditMode();
        }
        return true;
    }
}
