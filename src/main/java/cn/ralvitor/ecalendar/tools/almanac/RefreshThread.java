package cn.ralvitor.ecalendar.tools.almanac;

class RefreshThread extends Thread {
    final AlmanacView owner;

    RefreshThread(AlmanacView almanacView) {
        this.owner = almanacView;
    }

    @Override
    public void run() {
        super.run();
        this.owner.loadAlmanac(1);
    }
}
