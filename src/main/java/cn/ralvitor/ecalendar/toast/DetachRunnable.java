/*
 * A Runnable that calls detachView on its WindowToast, so the detach can be posted to a Handler
 * with a delay.
 */
package cn.ralvitor.ecalendar.toast;

class DetachRunnable implements Runnable {

    final WindowToast toast;

    DetachRunnable(WindowToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.detachView();
    }
}
