package cn.ralvitor.ecalendar.tools.almanac;

class FirstLoadThread extends Thread {
    final AlmanacActivity activity;

    FirstLoadThread(AlmanacActivity almanacActivity) {
        this.activity = almanacActivity;
    }

    @Override
    public void run() {
        super.run();
        // The first load runs off the UI thread with argument 0; RefreshThread passes 1.
        this.activity.almanacView.loadAlmanac(0);
    }
}
