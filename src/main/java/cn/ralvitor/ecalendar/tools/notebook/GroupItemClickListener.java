package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.Label;

/**
 * Returns the tapped group as RESULT_OK with "catid", "image" and "labelName". NoteBookFragment
 * reads "catid" under request 105.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final NoteBookGroupActivity activity;

    GroupItemClickListener(NoteBookGroupActivity activity){ this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
        // pos is used directly as the groups index. A null entry ignores the tap and keeps the
        // activity open.
        Label labelInfo = activity.groups.get(pos);
        if (labelInfo != null) {
            int id = labelInfo.id;
            Intent result = new Intent();
            result.putExtra("catid", id);
            result.putExtra("image", labelInfo.image);
            result.putExtra("labelName", labelInfo.labelName);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
