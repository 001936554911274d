package cn.ralvitor.ecalendar.tools.notice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialClickListener implements View.OnClickListener {
    final NoticeDetailActivity.ContactInfo contact;
    final NoticeDetailActivity activity;

    DialClickListener(NoticeDetailActivity activity, final NoticeDetailActivity.ContactInfo ci) {
        this.activity = activity;
        contact = ci;
    }

    @Override
    public void onClick(View v) {
        // A leading "+86" is cut off before dialing; ACTION_DIAL only opens the dialer with the
        // number filled in and does not place the call.
        String phone = contact.phone;
        if (phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        Uri uri = Uri.parse("tel:" + phone);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        activity.startActivity(it);
        // The contact popup is closed after the intent starts.
        activity.popupWindow.dismiss();
    }
}
