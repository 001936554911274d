package cn.ralvitor.ecalendar.tools.life;

class LifeListRefreshListener implements LifeFragment.SwitchListener {
    private final LifeListActivity host;

    LifeListRefreshListener(LifeListActivity host) {
        this.host = host;
    }

    @Override
    public void onSwitch() {
        // On a tab switch the activity reapplies its translucent status bar.
        host.setTranslucentStatusBar();
    }
}
