package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class RingItemClickListener implements AdapterView.OnItemClickListener{
    final NewChooseRingActivity activity;
    RingItemClickListener(NewChooseRingActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is never previewed. Tapping it stops any playing preview and selects row 0.
        if (position == 0) {
            if (activity.previewing) {
                activity.sysAdapter.selectedPosition = 0;
                activity.mediaPlayer.stop();
                activity.previewing = false;
            }
            activity.sysSelected = 0;
            activity.sysAdapter.notifyDataSetChanged();
        } else {
            NewChooseRingActivity.RingItem item = activity.sysRings.get(position);
            new File(item.path);
            // Tapping the ring that is playing stops it; any other ring starts playing.
            if (activity.previewing) {
                if (activity.sysAdapter.selectedPosition != position) {
                    activity.sysAdapter.selectedPosition = position;
                    activity.playPreview(item.path);
                } else {
                    activity.sysAdapter.selectedPosition = -1;
                    activity.mediaPlayer.stop();
                    activity.previewing = false;
                }
            } else {
                activity.sysAdapter.selectedPosition = position;
                activity.playPreview(item.path);
            }
            // sysSelected records the tapped row even when the tap stopped its preview and cleared
            // the highlight.
            activity.sysSelected = position;
            activity.sysAdapter.notifyDataSetChanged();
        }
    }
}
