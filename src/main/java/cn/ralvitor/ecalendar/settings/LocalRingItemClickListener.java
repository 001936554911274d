package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * NewChooseRingActivity - ring list item click listener.
 * Stops or starts the preview of the clicked ring and marks it selected.
 */
class LocalRingItemClickListener implements AdapterView.OnItemClickListener {
    final NewChooseRingActivity activity;

    LocalRingItemClickListener(NewChooseRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            if (activity.previewing) {
                activity.sysAdapter.selectedPosition = 0;
                activity.mediaPlayer.stop();
                activity.previewing = false;
            }
            activity.localSelected = 0;
            activity.localAdapter.notifyDataSetChanged();
        } else {
            NewChooseRingActivity.RingItem item = activity.localRings.get(position);
            File f = new File(item.path);
            // Tapping the row already previewing stops playback, and tapping another row switches
            // the preview. localSelected follows the tap either way.
            if (activity.previewing) {
                if (activity.localAdapter.selectedPosition != position) {
                    activity.localAdapter.selectedPosition = position;
                    activity.playPreview(item.path);
                } else {
                    activity.localAdapter.selectedPosition = -1;
                    activity.mediaPlayer.stop();
                    activity.previewing = false;
                }
            } else {
                activity.localAdapter.selectedPosition = position;
                activity.playPreview(item.path);
            }
            activity.localSelected = position;
            activity.localAdapter.notifyDataSetChanged();
        }
    }
}
