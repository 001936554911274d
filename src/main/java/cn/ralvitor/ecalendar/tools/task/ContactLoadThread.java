package cn.ralvitor.ecalendar.tools.task;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ContactInfo;

/**
 * Reads contacts from the cursor on a worker thread. It sends handler message 6 when there is
 * nothing to load, and 1 once the list is built.
 */
class ContactLoadThread extends Thread {

	final SelectContactActivity.ContactLoader loader;
	final Cursor cursor;

	ContactLoadThread(SelectContactActivity.ContactLoader loader, Cursor cursor) {
		this.loader = loader;
		this.cursor = cursor;
	}

	@Override
	public void run() {
		// A null or empty cursor adds no contacts at all.
		if (this.cursor == null || this.cursor.getCount() <= 0) {
			loader.activity.handler.sendEmptyMessage(6);
		} else {
			this.cursor.moveToFirst();
			for (int cnt = 0; cnt < this.cursor.getCount(); cnt++) {
				String phone;
				this.cursor.moveToPosition(cnt);
				// Columns read: 0 name, 1 phone, 2 photo id, 3 contact id. A blank phone becomes
				// "" and any other phone is trimmed.
				if (TextUtils.isEmpty(this.cursor.getString(1))) {
					phone = "";
				} else {
					phone = this.cursor.getString(1).trim();
				}
				final String name = this.cursor.getString(0);
				Long contactId = Long.valueOf(this.cursor.getLong(3));
				String photoId = this.cursor.getString(2);
				ContactInfo contact = new ContactInfo();
				// A contact with no name is listed under its phone number.
				if (TextUtils.isEmpty(name)) {
					contact.name = phone;
				} else {
					contact.name = name;
				}
				contact.phone = phone;
				contact.contactId = "" + contactId;
				if (!TextUtils.isEmpty(photoId)) {
					// A photo is decoded only when the row has a photo id.
					contact.photo = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(this.loader.activity.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.longValue())));
				}
				// A contact starts selected only when both its phone and its name are keys in
				// nameMap.
				if (this.loader.activity.nameMap.containsKey(phone) && this.loader.activity.nameMap.containsKey(name)) {
					contact.selected = true;
					this.loader.activity.selectedContacts.add(contact);
				}
				this.loader.activity.contacts.add(contact);
			}
			// The filtered list starts as the same list object as the full list.
			this.loader.activity.filteredContacts = this.loader.activity.contacts;
			this.loader.activity.handler.sendEmptyMessage(1);
		}
		// The cursor is closed on both paths.
		if (this.cursor != null) {
			this.cursor.close();
		}
	}
}
