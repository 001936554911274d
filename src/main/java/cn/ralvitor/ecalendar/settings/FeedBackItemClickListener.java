package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.notebook.FeedbackManager;

class FeedBackItemClickListener implements AdapterView.OnItemClickListener {
    final FeedBackListActivity activity;

    FeedBackItemClickListener(FeedBackListActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows are subtracted because items holds only feedback entries. With one header,
        // position 3 maps to index 2.
        this.activity.position = position - this.activity.listView.getHeaderViewsCount();
        FeedbackManager.FeedbackItem item = this.activity.items.get(this.activity.position);
        Intent tempIntent = new Intent(this.activity.context, LifeDetailsActivity.class);
        tempIntent.putExtra("tid", "" + item.id);
        tempIntent.putExtra("is_feedback", 1);
        // Request code 2000 is shared with FeedBackDetailsClickListener.
        this.activity.startActivityForResult(tempIntent, 2000);
    }
}
