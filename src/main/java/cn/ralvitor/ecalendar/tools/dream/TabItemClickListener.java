package cn.ralvitor.ecalendar.tools.dream;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class TabItemClickListener implements AdapterView.OnItemClickListener {
    private final DreamSecondTabActivity activity;

    TabItemClickListener(DreamSecondTabActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens DreamSecondActivity for the tapped entry, passing the first-level id and name and the
     * second-level name, position and id. names and ids must share indexes. The tab screen then
     * finishes.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        Intent intent = new Intent(activity, DreamSecondActivity.class);
        intent.putExtra("firstId", activity.firstId);
        intent.putExtra("firstName", activity.firstName);
        intent.putExtra("secondName", activity.names.get(position));
        intent.putExtra("secondPosition", position);
        intent.putExtra("secondId", (Serializable) activity.ids.get(position));
        activity.startActivity(intent);
        activity.finish();
    }
}
