package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * NewChooseRingActivity - RingAdapter per-item click listener.
 * Handles preview playback toggle for ring items.
 */
class RingOptionClickListener implements View.OnClickListener {
    final NewChooseRingActivity.RingAdapter holder;
    /**
     * Captured when the row is bound, so a reused row needs a new listener for its new position.
     */
    final int position;

    RingOptionClickListener(NewChooseRingActivity.RingAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // type 0 clears localAdapter's highlight and any other type clears sysAdapter's, before
        // the comparison below. If holder is that same adapter, the comparison sees -1 and starts
        // playback.
        if (holder.mode == 0) {
            if (holder.activity.localAdapter != null) {
                holder.activity.localAdapter.selectedPosition = -1;
            }
        } else if (holder.activity.sysAdapter != null) {
            holder.activity.sysAdapter.selectedPosition = -1;
        }
        if (holder.activity.previewing) {
            if (holder.selectedPosition != position) {
                holder.selectedPosition = position;
                NewChooseRingActivity.RingItem item = holder.items.get(position);
                holder.activity.playPreview(item.path);
            } else {
                holder.selectedPosition = -1;
                holder.activity.mediaPlayer.stop();
                holder.activity.previewing = false;
            }
        } else {
            holder.selectedPosition = position;
            NewChooseRingActivity.RingItem item2 = holder.items.get(position);
            holder.activity.playPreview(item2.path);
        }
        holder.notifyDataSetChanged();
    }
}
