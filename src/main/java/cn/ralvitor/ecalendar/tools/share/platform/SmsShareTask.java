/*
 * Runnable for one SmsShare: run builds the message body from its fields, starts the messaging
 * screen from its activity and calls reportShare("SMS") only if startActivity did not throw.
 */
package cn.ralvitor.ecalendar.tools.share.platform;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class SmsShareTask implements Runnable {
    final SmsShare share;

    SmsShareTask(SmsShare share) {
        this.share = share;
    }

    @Override
    public void run() {
        // Opens the SMS app with the text and, when there is one, the link after it.
        String body = TextUtils.isEmpty(share.contentBody) ? "" : share.contentBody;
        if (!TextUtils.isEmpty(share.contentUrl)) {
            // The link follows a space, e.g. "Hi" and "u" give "Hi u"; with no text the body
            // starts with that space.
            body = body + " " + share.contentUrl;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            share.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        share.reportShare("SMS");
    }
}
