package cn.ralvitor.ecalendar.settings.skin;

class SkinRefreshRunnable
        implements Runnable {

    final int position;
    final SkinSettingFragment owner;

    SkinRefreshRunnable(SkinSettingFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        // Message 22 shows the loading layout before the page at position is loaded.
        owner.handler.sendEmptyMessage(22);
        owner.loadSkinList(position);
    }
}
