/*
 * Keeps the activity in step with swipes in the horizontal flow view. It moves currentIndex by
 * one, loads the page beyond the new one, and refreshes the flip state.
 */
package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;

class PageChangeListener implements MyFlowViewHorizontal.FlowListener {
    final WeatherMainActivity activity;

    PageChangeListener(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void onPageChanged(boolean isNext) {
        if(isNext) {
            activity.currentIndex++;
            activity.loadNextPage();
        } else {
            activity.currentIndex--;
            activity.loadPreviousPage();
        }
        activity.updateFlipState();
        // Past either end of cityList, the header and views are left untouched. Otherwise the city
        // name and indicator follow the new index, and the centred WeatherView is marked visible
        // while both side views are not; for example, a forward swipe from index 1 shows city 2.
        if(activity.currentIndex < 0 || activity.currentIndex >= activity.cityList.size()) {
            return;
        } else {
            int i = activity.currentIndex;
            activity.cityText.setText(activity.cityList.get(i).cityName);
            activity.indicator.setIndex(i);
            ((WeatherView)activity.flowView.getNowSelectView()).setVisibleToUser(true);
            ((WeatherView)activity.flowView.getPreView()).setVisibleToUser(false);
            ((WeatherView)activity.flowView.getNextView()).setVisibleToUser(false);
            return;
        }
    }
}
