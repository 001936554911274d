package cn.ralvitor.ecalendar.service;

import android.os.Handler;
import android.os.HandlerThread;

final class AsyncWorker {
  /**
   * One shared thread, started when the class loads. Posted runnables run one at a time in the
   * order they were posted.
   */
  private static final HandlerThread thread = new HandlerThread("AsyncHandler");
  private static final Handler handler;

  static {
    thread.start();
    handler = new Handler(thread.getLooper());
  }

  public static void execute(Runnable runnable) {
    handler.post(runnable);
  }
}
