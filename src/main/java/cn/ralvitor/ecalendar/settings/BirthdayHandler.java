package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * 处理联系人数据的消息Handler
 */
class BirthdayHandler extends Handler {
    final CalendarImportBirthdayView view;

    BirthdayHandler(CalendarImportBirthdayView view) {
        this.view = view;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                this.view.loadingView.setVisibility(View.VISIBLE);
                this.view.contactList.setVisibility(View.GONE);
                this.view.bottomLayout.setVisibility(View.GONE);
                break;
            case 11:
                this.view.loadingView.setVisibility(View.GONE);
                this.view.contactList.setVisibility(View.VISIBLE);
                this.view.bottomLayout.setVisibility(View.VISIBLE);
                break;
            case 13:
                // The empty state is shown only when hasBirthdays is true and either hasContacts
                // is true or there is no network; otherwise this message is ignored.
                if (!this.view.hasContacts && AppUtils.isNetworkConnected(this.view.context) || !this.view.hasBirthdays) {
                    break;
                }
                this.view.loadingView.setVisibility(View.GONE);
                this.view.contactList.setVisibility(View.GONE);
                this.view.bottomLayout.setVisibility(View.GONE);
                this.view.noDataLayout.setVisibility(View.VISIBLE);
                if (this.view.importButton != null) {
                    this.view.importButton.setClickable(false);
                }
                break;
            case 14:
                if (this.view.adapter == null) {
                    this.view.adapter = this.view.new ContactAdapter();
                    this.view.adapter.setContacts(this.view.contactItems);
                    this.view.contactList.setAdapter(this.view.adapter);
                } else {
                    this.view.adapter.setContacts(this.view.contactItems);
                }
                break;
            case 20:
                // sortIndex counts lookup requests started here and pageIndex counts 22 replies;
                // case 22 compares them to know when every reply has arrived.
                this.view.sortIndex = 0;
                this.view.pageIndex = 0;
                String lastPage = (String) msg.obj;
                if (this.view.names != null && this.view.names.size() == 1) {
                    this.view.sortIndex++;
                    this.view.startImport(this.view.names.get(0));
                } else if (this.view.names != null && this.view.names.size() > 1) {
                    // With several batches, index 0 is sent only merged into index 1. For example,
                    // three batches plus a non-empty lastPage start three requests.
                    for (int j = 0; j < this.view.names.size(); j++) {
                        if (j > 1) {
                            this.view.sortIndex++;
                            this.view.startImport(this.view.names.get(j));
                        } else if (j == 1) {
                            this.view.sortIndex++;
                            this.view.startImport(this.view.names.get(1) + "," + this.view.names.get(0));
                        }
                    }
                }
                // lastPage holds the phones left after the last full batch.
                if (!TextUtils.isEmpty(lastPage)) {
                    this.view.sortIndex++;
                    this.view.startImport(lastPage);
                }
                break;
            case 22:
                // Every 22 reply counts as one finished page, even an empty one.
                this.view.pageIndex++;
                ArrayList<CalendarImportBirthdayView.BirthdayItem> contacts = (ArrayList<CalendarImportBirthdayView.BirthdayItem>) msg.obj;
                if (contacts != null && contacts.size() > 0) {
                    for (CalendarImportBirthdayView.BirthdayItem item : contacts) {
                        // The contact-provider entry for the same phone is removed before the
                        // server entries are added, so each phone is listed once.
                        this.view.contactItems.remove(this.view.contactMap.get(item.phoneNumber));
                        if (item.cached) {
                            // birthdayCache must hold an entry for this phone, or reading name
                            // throws.
                            item.contactName = this.view.birthdayCache.get(item.phoneNumber).name;
                        }
                    }
                    this.view.contactItems.addAll(contacts);
                }
                if (this.view.adapter == null) {
                    this.view.adapter = this.view.new ContactAdapter();
                    this.view.adapter.setContacts(this.view.contactItems);
                    this.view.contactList.setAdapter(this.view.adapter);
                } else {
                    this.view.adapter.setContacts(this.view.contactItems);
                }
                this.view.loadingView.setVisibility(View.GONE);
                if (this.view.contactItems.size() < 1) {
                    // The empty state waits until the last outstanding reply has arrived.
                    if (this.view.pageIndex == this.view.sortIndex) {
                        this.view.handler.sendEmptyMessage(13);
                        this.view.hasContacts = true;
                    }
                } else {
                    this.view.hasContacts = false;
                    this.view.contactList.setVisibility(View.VISIBLE);
                    this.view.bottomLayout.setVisibility(View.VISIBLE);
                    this.view.noDataLayout.setVisibility(View.GONE);
                    if (this.view.importButton != null) {
                        this.view.importButton.setClickable(true);
                    }
                }
                break;
            case 23:
                this.view.loadingView.setVisibility(View.GONE);
                if (this.view.contactItems.size() < 1) {
                    this.view.handler.sendEmptyMessage(13);
                    this.view.hasContacts = true;
                }
                break;
            case 202:
                ArrayList<CalendarImportBirthdayView.BirthdayItem> items;
                items = (ArrayList<CalendarImportBirthdayView.BirthdayItem>) msg.obj;
                // Provider items are appended; if none exist at all, the empty state is triggered.
                this.view.contactItems.addAll(items);
                if (this.view.contactItems.size() < 1) {
                    this.view.handler.sendEmptyMessage(13);
                    this.view.hasBirthdays = true;
                } else {
                    this.view.hasBirthdays = false;
                    if (this.view.adapter == null) {
                        this.view.adapter = this.view.new ContactAdapter();
                        this.view.adapter.setContacts(this.view.contactItems);
                        this.view.contactList.setAdapter(this.view.adapter);
                    } else {
                        this.view.adapter.setContacts(this.view.contactItems);
                    }
                    this.view.loadingView.setVisibility(View.GONE);
                    this.view.contactList.setVisibility(View.VISIBLE);
                    this.view.bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 517:
                if (!this.view.fromImport) {
                    AppUtils.showToast(this.view.context, R.string.import_birthday_success);
                    // The dialog is created once and reused; its buttons and message are reset on
                    // every success.
                    if (this.view.confirmDialog == null) {
                        this.view.confirmDialog = new ConfirmDialog(this.view.context);
                        this.view.confirmDialog.setTitle(R.string.wenxintishi);
                    }
                    this.view.confirmDialog.setPositiveButton(this.view.context.getString(R.string.see_data), new DialogSeeDataClickListener(this));
                    this.view.confirmDialog.setNegativeButton(this.view.context.getString(R.string.go_on_add), new DialogGoOnClickListener(this));
                    // msg.obj must be an Integer count of the imported birthdays.
                    int impNum = (Integer) msg.obj;
                    String warning = String.format(this.view.getResources().getString(R.string.import_birth_tip), impNum);
                    this.view.confirmDialog.setMessage(warning);
                    this.view.confirmDialog.show();
                }
                // The reminder is scheduled even when fromImport suppresses the dialog.
                ReminderManager.getInstance(this.view.context.getApplicationContext()).scheduleReminder(-1, 5, 2, 1003);
                break;
            case 1000:
                this.view.loadingView.setVisibility(View.VISIBLE);
                break;
            case 1001:
                this.view.loadingView.setVisibility(View.GONE);
                break;
            case 1002:
                // Falls through to default, which does nothing.
                AppUtils.showToast(this.view.context, this.view.context.getString(R.string.no_year_data_cannot_transfer));
            default:
                break;
        }
    }
}
