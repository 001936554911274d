package cn.ralvitor.ecalendar.settings;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;

class PhoneContactsLoader implements Runnable { // 从通讯录加载电话及姓名的线程
    final CalendarImportBirthdayView.ContactQueryHandler owner;
    final Cursor cursor;

    PhoneContactsLoader(CalendarImportBirthdayView.ContactQueryHandler owner, Cursor cursor) {
        this.owner = owner;
        this.cursor = cursor;
    }

    /**
     * Runs off the UI thread, owns the cursor and closes it in finally.
     */
    public void run() {
        try {
            int i;
            if (cursor != null && cursor.getCount() > 0) {
                StringBuffer sb = new StringBuffer();
                cursor.moveToFirst();

                for (i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    // Columns are read by index: 0 is the name and 1 is the phone.
                    String phone = cursor.getString(1);
                    if (phone == null) {
                        phone = "";
                    } else {
                        phone = phone.trim();
                    }
                    phone = AppUtils.normalizePhone(phone);
                    // Only 11-digit numbers accepted by isMobileNumber are kept, and an empty name
                    // falls back to the phone.
                    if (phone.length() == 11 && AppUtils.isMobileNumber(phone)) {
                        String name = cursor.getString(0);
                        Long photoId = Long.valueOf(cursor.getLong(3));
                        ContactInfo item = new ContactInfo();
                        if (TextUtils.isEmpty(name)) {
                            item.name = phone;
                        } else {
                            item.name = name;
                        }
                        item.remark = "";
                        item.phone = phone;
                        // The cache is keyed by phone, so a duplicate number overwrites the
                        // earlier contact.
                        this.owner.view.birthdayCache.put(phone, item);
                        sb.append(phone).append(",");
                        // 按批次拆分
                        if (i % 49 == 0) {
                            sb.deleteCharAt(sb.length() - 1);
                            this.owner.view.names.add(sb.toString());
                            sb.delete(0, sb.length());
                        }
                    }
                }
                // Leftover phones, without their trailing comma, go out as lastPage in message 20,
                // which may be empty.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                this.owner.view.handler.obtainMessage(20, sb.toString()).sendToTarget();
                this.owner.view.hasBirthdays = false;
            } else {
                // Both flags are set before message 13, because the handler checks them to show
                // the empty state.
                this.owner.view.hasBirthdays = true;
                this.owner.view.hasContacts = true;
                this.owner.view.handler.sendEmptyMessage(13);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
