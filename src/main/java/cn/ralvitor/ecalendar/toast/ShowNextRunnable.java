/*
 * A Runnable that WindowToast posts to run its static showNext step.
 */
package cn.ralvitor.ecalendar.toast;

final class ShowNextRunnable implements Runnable {

    @Override
    public void run() {
        WindowToast.showNext();
    }
}
