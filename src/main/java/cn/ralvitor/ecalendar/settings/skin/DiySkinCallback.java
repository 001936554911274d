package cn.ralvitor.ecalendar.settings.skin;

class DiySkinCallback implements ThemeSettingFragment.ThemeChangeListener {

    final DiySkinActivity activity;

    DiySkinCallback(DiySkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThemeChanged() {
        // A theme change is relayed as message 32 to the activity's handler.
        activity.handler.sendEmptyMessage(32);
    }
}
