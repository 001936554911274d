package cn.ralvitor.ecalendar.settings.skin;

class DiySkinPageChangeListener
        implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final DiySkinActivity activity;

    DiySkinPageChangeListener(DiySkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        // currentPage is kept so later tab refreshes use it. Gestures are enabled only on page 0.
        activity.currentPage = i;
        activity.updateTabs(i);
        if(i == 0)
            activity.setIsGestureViewEnable(true);
        else
            activity.setIsGestureViewEnable(false);
    }
}
