package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;

/**
 * Overrides nothing and only keeps a reference to the activity.
 */
class Note2x2AdapterCallback implements RecordListAdapter.AdapterCallback {
    final ConfigureNote2x2Activity activity;

    Note2x2AdapterCallback(ConfigureNote2x2Activity activity) {
        this.activity = activity;
    }
}
