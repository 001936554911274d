package cn.ralvitor.ecalendar.tools.astro;

/**
 * Builds the five pages and wires them into the pager, then signals that the pager is ready.
 */
class PagerSetupTask implements Runnable {
    final AstroActivity activity;

    PagerSetupTask(AstroActivity activity) {
        this.activity = activity;
    }

    public void run() {
        for (int i = 0; i < 5; i++) {
            AstroView astroView = new AstroView(this.activity);
            astroView.setCallback(this.activity);
            this.activity.pages.add(astroView);
        }
        // A limit of 4 on each side keeps all five pages alive, so no AstroView is destroyed while
        // swiping.
        this.activity.viewPager.setOffscreenPageLimit(4);
        this.activity.pagerAdapter = this.activity.new AstroPagerAdapter();
        this.activity.viewPager.setAdapter(this.activity.pagerAdapter);
        if (this.activity.getIntent().getBooleanExtra("isTomorrowSelected", false)) {
            this.activity.viewPager.setCurrentItem(1, false);
            AstroActivity.updateTabs(this.activity, 1);
        } else {
            // The page 0 branch repeats, by hand, the steps of
            // AstroPageChangeListener.onPageSelected for page 0.
            this.activity.viewPager.setCurrentItem(0, false);
            AstroActivity.updateTabs(this.activity, 0);
            this.activity.updateGestureEnabled();
            this.activity.pages.get(0).adjustAdHeight();
        }
        // Runs last, after the adapter and the first page are set: the star background starts
        // moving.
        this.activity.starBgView.startAnimation();
    }
}
