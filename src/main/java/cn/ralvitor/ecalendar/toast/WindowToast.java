/*
 * Shows toast-style text in a window that is added directly through WindowManager, one toast at a
 * time. Each show call adds the toast to a static queue. A single chain of posted showNext runs,
 * guarded by pendingCount, attaches the head of the queue, then after its duration detaches it,
 * removes it from the queue and moves on. All timing runs through one static Handler, so attach,
 * detach and showNext for every instance run on that handler's thread.
 */
package cn.ralvitor.ecalendar.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/** 利用WindowManager实现全局Toast，内部采用队列进行保存，以防止后面的Toast覆盖前面的，造成前面的看不到 */
public class WindowToast implements Toaster {

    /**
     * It is created during class initialization, so it binds to the Looper of whichever thread
     * first uses WindowToast; every attach and detach runs on that thread.
     */
    private static Handler handler = new Handler();
    private static BlockingQueue<WindowToast> queue = new LinkedBlockingDeque<>();
    /**
     * 0 means no showNext chain is running. show raises it to 1 to start a chain, and showNext
     * lowers it again when it finds the queue empty.
     */
    private static AtomicInteger pendingCount = new AtomicInteger(0);

    private static final Runnable showNextRunnable = new ShowNextRunnable();

    /**
     * These per-instance runnables are kept as fields, so the same objects are posted for this
     * toast's attach and detach.
     */
    private final Runnable attachRunnable = new AttachRunnable(this);
    private final Runnable detachRunnable = new DetachRunnable(this);

    private Context context;
    private WindowManager windowManager;
    private View view;
    private WindowManager.LayoutParams params;
    private long duration;

    public static Toaster create(Context context, String text, long duration) {
        // The default placement is bottom-center, raised by 64 dip converted to pixels through
        // AppUtils.dip2px.
        return new WindowToast(context).setText(text).setDuration(duration).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dip2px(context, 64.0F));
    }

    public WindowToast(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        params = new WindowManager.LayoutParams();
        // 窗体的宽高，设定为自适应
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 窗体的像素格式
        params.format = PixelFormat.TRANSLUCENT;
        // 窗体的动画
        params.windowAnimations = android.R.style.Animation_Toast;
        // 窗口的类型
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        // 不可获取焦点、不可触摸、保持屏幕常亮
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // 窗体的重心
        params.gravity = Gravity.CENTER;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        // From API 17 on, START and END are resolved to LEFT or RIGHT using the current layout
        // direction, so right-to-left layouts place the toast on the correct side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            gravity = Gravity.getAbsoluteGravity(gravity, context.getResources().getConfiguration().getLayoutDirection());
        }

        params.gravity = gravity;
        // FILL gravities get a weight of 1, so the window stretches along that axis.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0f;
        }
        // 下面两个参数分别是主窗体的坐标
        params.y = yOffset;
        params.x = xOffset;
        return this;
    }

    @Override
    public Toaster setDuration(long duration) {
        if (duration < 0) {
            this.duration = 0;
        }
        // 0 and 1 are the Toast LENGTH_SHORT and LENGTH_LONG codes and become 2000 and 3500 ms.
        // Any other value is taken as milliseconds, so 5000 keeps the toast up for five seconds.
        if (duration == 0) {
            this.duration = 2000;
        } else if (duration == 1) {
            this.duration = 3500;
        } else {
            this.duration = duration;
        }
        return this;
    }

    public Toaster setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public Toaster setText(String text) {
        // This borrows the platform's default toast layout and writes the text into its
        // android.R.id.message TextView. If Toast supplies no view, the previous view stays.
        View toastView = Toast.makeText(context, text, Toast.LENGTH_SHORT).getView();
        if (toastView != null) {
            TextView tv = (TextView) toastView.findViewById(android.R.id.message);
            tv.setText(text);
            setView(toastView);
        }
        return this;
    }

    @Override
    public void show() {
        // The queue keeps toasts in the order they were shown, so a later toast waits instead of
        // covering an earlier one.
        queue.offer(this);
        // A showNext chain is started only when none is running; a running chain reaches this
        // toast on its own.
        if (pendingCount.get() == 0) {
            pendingCount.incrementAndGet();
            handler.post(showNextRunnable);
        }
    }

    final void attachView() {
        if (this.view != null) {
            // A view that is already attached is removed first, so the same view is never added to
            // WindowManager twice.
            if (this.view.getParent() != null) {
                windowManager.removeView(view);
            }
            windowManager.addView(view, params);
        }
    }

    final void detachView() {
        // This drops the head of the queue, which is this toast because showNext attached the
        // head. The next showNext then peeks the following entry.
        queue.poll();
        if (this.view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            // Once the view is cleared, showing this instance again attaches nothing until setText
            // or setView supplies a new view.
            this.view = null;
        }
    }

    static void showNext() {
        // It peeks rather than polls, so the entry stays queued while it is visible and detachView
        // removes it.
        WindowToast window = queue.peek();
        if (window == null) {
            pendingCount.decrementAndGet();
        } else {
            handler.post(window.attachRunnable);
            // Detach and the next showNext are posted with the same delay, detach first, so the
            // head is gone before showNext peeks again. For example, with A at 2000 ms and B
            // queued, A attaches now; at 2000 ms A is detached and then B is attached.
            handler.postDelayed(window.detachRunnable, window.duration);
            handler.postDelayed(showNextRunnable, window.duration);
        }
    }
}
