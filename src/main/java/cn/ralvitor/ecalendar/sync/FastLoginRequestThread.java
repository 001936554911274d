package cn.ralvitor.ecalendar.sync;

/**
 * Asks the server to text a login code to the (encrypted) phone number, off the main
 * thread, and reports only through the activity's handler: what 1000 with a text and the status,
 * or 1001 with obj 0 for no reply and 1 for an unexpected one.
 */
class FastLoginRequestThread extends Thread {
    final PhoneFastLoginActivity activity;

    final String phone;

    final String type;

    FastLoginRequestThread(PhoneFastLoginActivity activity, String phone, String type) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        PhoneRegistCodeThread.requestCode(this.activity, this.activity.handler, this.phone, this.type, null);
    }
}
