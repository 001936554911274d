package cn.ralvitor.ecalendar.tools.notice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsClickListener implements View.OnClickListener {
    final NoticeDetailActivity activity;
    final NoticeDetailActivity.ContactInfo contact;

    SmsClickListener(NoticeDetailActivity activity, NoticeDetailActivity.ContactInfo ci) {
        this.activity = activity;
        contact = ci;
    }

    @Override
    public void onClick(View v) {
        // The message body joins the first two share texts, so getShareTexts must return at least
        // two entries.
        Uri uri = Uri.parse("smsto:" + contact.phone);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        String[] texts = activity.getShareTexts();
        it.putExtra("sms_body", texts[0] + texts[1]);
        activity.startActivity(it);
        activity.popupWindow.dismiss();
    }
}
