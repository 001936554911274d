package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.tools.life.bean.LifeRecord;

class PraiseItemClickListener implements AdapterView.OnItemClickListener {
    private final LifePraiseListActivity activity;

    PraiseItemClickListener(LifePraiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift positions. Header clicks and records with empty text do nothing.
        int index = position - activity.praiseListView.getHeaderViewsCount();
        if (index >= 0 && index < activity.praiseList.size()) {
            LifeRecord record = activity.praiseList.get(index);
            if (!TextUtils.isEmpty(record.text)) {
                Intent intent = new Intent(activity.activity, LifeMyThreadActivity.class);
                // userKey is passed only for unselected records. Without it, the thread screen
                // loads the account's own threads.
                if (!record.selected) {
                    intent.putExtra("userKey", record.text);
                }
                activity.startActivity(intent);
            }
        }
    }
}
