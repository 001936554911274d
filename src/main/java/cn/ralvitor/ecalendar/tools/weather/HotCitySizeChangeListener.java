package cn.ralvitor.ecalendar.tools.weather;

class HotCitySizeChangeListener implements SizedGridView.OnSizeChangeListener {
    final HotCityView owner;

    HotCitySizeChangeListener(HotCityView owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Every size change rebinds. This also attaches the adapter if no load message has been
        // handled yet.
        owner.refreshAdapter();
    }

}
