package cn.ralvitor.ecalendar.tools.record;

import android.content.Context;
import android.os.Process;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads record lists on a background thread; requests are queued and handled in order.
 */
public class RecordDataLoader {

    private Context context;
    private CalendarDataHelper dataSource;
    private DataListener listener;
    private LoaderThread loaderThread;
    /**
     * The queue is unbounded, so put does not wait for space.
     */
    private LinkedBlockingQueue<Request> requestQueue;

    public RecordDataLoader(Context context, DataListener listener) {
        super();
        this.context = context;
        this.requestQueue = new LinkedBlockingQueue<>();
        this.listener = listener;
    }

    /**
     * Each call starts a new thread that reads from the same queue.
     */
    public void start() {
        this.loaderThread = new LoaderThread(this.requestQueue, this);
        this.loaderThread.start();
    }

    /**
     * The stop request joins the end of the queue, so requests already queued run before the
     * thread exits. Requests queued after it wait for a new start.
     */
    public void stop() {
        if (this.loaderThread != null) {
            this.loaderThread.requestStop();
        }
    }

    /**
     * type and id become the day and count of a load-mode request, which are passed to
     * RecordDataManager.loadEvents.
     */
    public void enqueueRefresh(int type, int id) {
        LoadRequest dr = new LoadRequest(type, id);
        try {
            AppUtils.printDebugLog("refreshList····onContentChanged··········");
            requestQueue.put(dr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dataSource is stored on the loader, not on the request. A pending query runs against
     * whichever one was passed most recently.
     */
    public void enqueueQuery(int year, int month, int date, int direction,
                             String str, CalendarDataHelper dataSource) {
        this.dataSource = dataSource;
        LoadRequest dr = new LoadRequest(year, month, date, direction);
        try {
            requestQueue.put(dr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private interface Request {
        void execute(RecordDataLoader loader);
    }

    private static class StopRequest implements Request {
        @Override
        public void execute(RecordDataLoader loader) {
        }
    }

    private static class LoaderThread extends Thread {
        RecordDataLoader owner;
        LinkedBlockingQueue<Request> requestQueue;

        public LoaderThread(LinkedBlockingQueue<Request> queue,
                            RecordDataLoader owner) {
            super();
            this.requestQueue = queue;
            this.owner = owner;
        }

        public void requestStop() {
            try {
                AppUtils.printLog("往队列塞消息····结束线程消息··········");
                this.requestQueue.put(new StopRequest());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Background priority keeps loading from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            AppUtils.printLog("DataLoader working...");
            // Runs until a stop request is taken; interruptions are logged and ignored
            while (true) {
                try {
                    AppUtils.printDebugLog("---refreshList---runLoaderThread");
                    Request request = this.requestQueue.take();
                    if (request instanceof LoadRequest) {
                        AppUtils.printLog("取消息，LoadUGC");
                    }
                    if (request instanceof StopRequest) {
                        AppUtils.printLog("DataLoader stop working");
                        return;
                    }
                    // execute runs here, so listener callbacks arrive on this thread, not the UI
                    // thread.
                    request.execute(this.owner);
                } catch (InterruptedException iex) {
                    iex.printStackTrace();
                }
            }
        }
    }

    /**
     * This is an inner class, so execute reads the loader's dataSource, context and listener
     * directly.
     */
    private class LoadRequest implements Request {

        private final int queryMode = 0;
        private final int loadMode = 1;
        private int mode = 0;
        public int year = 0;
        public int month = 0;
        public int day = 0;
        public int count = 0;
        public int direction = 0;

        private LoadRequest(int year, int month, int day, int direction) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.direction = direction;
            this.mode = queryMode;
        }

        private LoadRequest(int day, int count) {
            this.day = day;
            this.count = count;
            this.mode = loadMode;
        }

        @Override
        public void execute(RecordDataLoader loader) {
            // Direction 0 replaces the list through onListRefreshed; any other direction goes to
            // onListAppended. Results are passed on unchanged.
            if (this.mode == queryMode) {
                if (direction == 0) {
                    ArrayList<CalendarEvent> items = dataSource.loadEvents(year, month,
                            day, direction, true, false);
                    if (listener != null) {
                        listener.onListRefreshed(items);
                    }
                } else {
                    ArrayList<CalendarEvent> items = dataSource.loadEvents(year, month,
                            day, direction, true, false);
                    if (listener != null) {
                        listener.onListAppended(items);
                    }
                }
            } else if (this.mode == loadMode) {
                ArrayList<CalendarEvent> items = RecordDataManager.getInstance(context).loadEvents(day, count);
                if (listener != null) {
                    listener.onListLoaded(items);
                }
            }
        }
    }

    public interface DataListener {
        void onListLoaded(ArrayList<CalendarEvent> eventArrayList);
        void onListAppended(ArrayList<CalendarEvent> eventArrayList);
        void onListRefreshed(ArrayList<CalendarEvent> eventArrayList);

    }
}
