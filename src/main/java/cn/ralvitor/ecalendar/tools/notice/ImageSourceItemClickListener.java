package cn.ralvitor.ecalendar.tools.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;

class ImageSourceItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeDetailActivity activity;
    ImageSourceItemClickListener(NoticeDetailActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The picker dialog is dismissed before either choice is handled.
        activity.coverDialog.dismiss();
        if (i == 0) {
            Intent it = new Intent(activity, DealImageActivity.class);
            it.putExtra("actionType", 2);
            it.putExtra("only", true);
            // Request code 2000 identifies this image pick when the result comes back.
            activity.startActivityForResult(it, 2000);
        } else if (i == 1) {
            activity.coverUrl = "";
            // Clearing the URL and sending 2000 hides the cover and saves the empty cover to the
            // event.
            activity.handler.sendEmptyMessage(2000);
        }
    }
}
