package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar2.R;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {
    private final LifeMyThreadActivity activity;

    ThreadItemClickListener(LifeMyThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift list positions. Only indices inside items that hold a LifePost open
        // details.
        int index = position - activity.threadList.getHeaderViewsCount();
        if (index >= 0 && index < activity.items.size()) {
            Object obj = activity.items.get(index);
            if (obj instanceof LifePost) {
                LifePost post = (LifePost) obj;
                // Forbidden posts do nothing. Otherwise the click is reported on the row's
                // ETADLayout before the details screen starts, with the post's raw JSON passed
                // along.
                if (!post.isForbidden) {
                    ETADLayout linearLayout = (ETADLayout) view.findViewById(R.id.linear);
                    linearLayout.reportClick();

                    Intent intent = new Intent(activity, LifeDetailsActivity.class);
                    intent.putExtra("tid", post.id + "");
                    intent.putExtra("objstring", post.rawJson.toString());
                    intent.putExtra("isForbiden", post.isForbidden);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
