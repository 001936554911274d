package cn.ralvitor.ecalendar.settings;

import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import org.json.JSONObject;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * 从通讯录加载生日数据的线程
 */
class ContactBirthdayImporter implements Runnable {
    final CalendarImportBirthdayView view;

    ContactBirthdayImporter(CalendarImportBirthdayView view) {
        this.view = view;
    }

    /**
     * Reads birthday events from the contacts provider, keeps those not already stored, posts them
     * to the handler with message 202, and queues JSON batches in phones.
     */
    public void run() {
        Cursor cursor = null;
        try {
            // ContactsContract needs API level 5; older devices still get message 202, with an
            // empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // data2='3' selects the birthday event type; the columns are read by index as
                // date, name, photo id and raw contact id.
                cursor = this.view.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data1", "display_name", "photo_id", "raw_contact_id"}, "mimetype='vnd.android.cursor.item/contact_event' and data2='3'", null, null);
                int position;
                // An empty result still posts 202, so the handler can switch to the empty state.
                if (cursor == null || cursor.getCount() <= 0) {
                    this.view.filteredItems.clear();
                    this.view.handler.obtainMessage(202, this.view.filteredItems).sendToTarget();
                } else {
                    StringBuffer sb = new StringBuffer();
                    cursor.moveToFirst();
                    for (position = 0; position < cursor.getCount(); ++position) {
                        cursor.moveToPosition(position);
                        ContactInfo info = new ContactInfo();
                        long contactId = cursor.getInt(3);
                        String phone = AppUtils.normalizePhone(view.cacheManager.getPhoneByContactId(contactId));
                        info.phone = phone;
                        info.date = cursor.getString(0);
                        info.name = cursor.getString(1);
                        CalendarImportBirthdayView.BirthdayItem item = view.new BirthdayItem();
                        item.phoneNumber = phone;
                        item.contactName = info.name;
                        item.name = "" + contactId;
                        int[] ymd = view.cacheManager.parseDate(info.date);
                        item.year = ymd[0];
                        item.month = ymd[1];
                        item.day = ymd[2];
                        item.isNormal = 1;
                        item.calendarType = 1;
                        item.cached = false;
                        // When parseDate gives no month or day, the date is split and parsed
                        // again; success sets isNormal and calendarType to 0 and keeps a year only
                        // if it parses, failure skips the row.
                        if (item.month == 0 || item.day == 0) {
                            String[] ymds = view.cacheManager.splitDate(info.date);
                            int[] md = AppUtils.parseMonthDay(ymds[1], ymds[2]);
                            if(md[0] != 0 &&md[1] !=0){
                                item.month = md[0];
                                item.day = md[1];
                                item.isNormal = 0;
                                item.calendarType = 0;
                                try{
                                    item.year = Integer.parseInt(ymds[0]);
                                } catch(Exception e) {
                                    item.year = 0;
                                }
                            }else{
                                continue;
                            }
                        }
                        if (!view.cacheManager.isBirthdayExist(item.contactName, item.isNormal, item.year, item.month, item.day)) {
                            if (item.year == 0) {
                                view.busy = true;
                            }
                            view.filteredItems.add(item);
                            view.contactMap.put(phone, item);
                            JSONObject itemJson = new JSONObject();
                            // A missing year becomes the prefix 0000 ahead of the padded month and
                            // day.
                            String dateStr = (item.year == 0 ? "0000" : item.year) + AppUtils.padTwoDigits(item.month) + AppUtils.padTwoDigits(item.day);
                            itemJson.put("phone", phone);
                            itemJson.put("birthday", dateStr);
                            itemJson.put("is_normal", item.isNormal);
                            itemJson.put("sex", 1);
                            sb.append(itemJson).append(",");
                            // 按批次拆分
                            if (position % 49 == 0) {
                                sb.deleteCharAt(sb.length() - 1);
                                view.phones.add("" + sb);
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                        view.phones.add("" + sb);
                    }
                    view.handler.obtainMessage(202, view.filteredItems).sendToTarget();
                }
            } else {
                view.filteredItems.clear();
                view.handler.obtainMessage(202, view.filteredItems).sendToTarget();
            }
        } catch (Exception e) {
            // After an exception no 202 message is posted; the cursor is still closed below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
