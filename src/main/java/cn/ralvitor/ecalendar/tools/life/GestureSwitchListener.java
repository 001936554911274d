package cn.ralvitor.ecalendar.tools.life;

class GestureSwitchListener implements LifeFragment.SwitchListener {
    private final LifeListActivity host;

    GestureSwitchListener(LifeListActivity host) {
        this.host = host;
    }

    @Override
    public void onSwitch() {
        // On a tab switch the activity updates whether its gesture view is enabled.
        host.updateGestureEnabled();
    }
}
