package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

class ExpandClickListener implements View.OnClickListener {
    final AirQualityView owner;

    ExpandClickListener(AirQualityView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Toggles the body; the arrow points up while expanded and down while collapsed.
        owner.expanded = !owner.expanded;
        owner.bodyView.setVisibility(owner.expanded ? View.VISIBLE : View.GONE);
        owner.expandIcon.setImageResource(owner.expanded ? R.drawable.ic_wuran_up : R.drawable.ic_wuran_down);
    }
}
