package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

class TrendItemClickListener implements View.OnClickListener {

    private final TemperatureTrendView trendView;

    TrendItemClickListener(TemperatureTrendView trendView) {
        this.trendView = trendView;
    }

    @Override
    public void onClick(View v) {
        if (v == null || v.getTag() == null)
            return;
        // The tag is the column index set in TemperatureTrendView.setData.
        int index = (Integer) v.getTag();
        trendView.showDayDetail(index);
    }
}
