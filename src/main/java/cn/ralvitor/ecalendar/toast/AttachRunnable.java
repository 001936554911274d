/*
 * A Runnable that calls attachView on its WindowToast, so the attach can be posted to a Handler.
 */
package cn.ralvitor.ecalendar.toast;

class AttachRunnable implements Runnable {

    final WindowToast toast;

    AttachRunnable(WindowToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.attachView();
    }
}
