package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class ShortCutItemClickListener implements AdapterView.OnItemClickListener {

    final ShortCutGroupActivity activity;

    ShortCutItemClickListener(ShortCutGroupActivity act) {
        activity = act;
    }

    /**
     * Each entry is a JSONObject whose "intent" value is an Intent. Any failure, such as a bad
     * index or cast, is printed, and the activity stays open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long i) {
        try {
            Intent intent = (Intent) ((JSONObject) activity.shortcutList.get(position)).get("intent");
            activity.startActivity(intent);
            activity.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
