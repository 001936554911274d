package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Message;

/**
 * Background thread that swaps one group's image path. imageInfo's string form is expected as
 * "key&path".
 */
class ImageLoadThread extends Thread {
    final Object imageInfo;
    final NoteBookGroupActivity activity;

    ImageLoadThread(NoteBookGroupActivity activity, Object info) {
        this.activity = activity;
        this.imageInfo = info;
    }

    @Override
    public void run() {
        try {
            // Waits 300 ms before matching. An interrupt only cuts the wait short; the swap still
            // runs.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String image = this.imageInfo.toString();
        String[] values = image.split("&");
        // A string without "&" has fewer than two parts, so nothing is changed or sent.
        if (values.length < 2)
            return;
        for (int i = 0; i < this.activity.groups.size(); i++) {
            // Only the first group whose image equals the key is updated. Message 2 then loads the
            // new path into that group's view.
            if (values[0].equals(this.activity.groups.get(i).image)) {
                this.activity.groups.get(i).image = values[1];
                Message message = new Message();
                message.what = 2;
                message.obj = this.imageInfo;
                this.activity.handler.sendMessage(message);
                break;
            }
        }
    }
}
