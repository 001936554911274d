package cn.ralvitor.ecalendar.widget;

class MyWidgetUpdateThread extends Thread {
    final myWidget widget;

    MyWidgetUpdateThread(myWidget myWidget) {
        widget = myWidget;
    }

    @Override
    public void run() {
        widget.loadData();
        // Sent only after loadData returns, so the redraw sees the new data.
        widget.handler.sendEmptyMessage(0);
    }
}
