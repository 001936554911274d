package cn.ralvitor.ecalendar.tools.task;

import android.view.View;

import cn.ralvitor.ecalendar.bean.ContactInfo;

class RemoveContactListener implements View.OnClickListener {

	final SelectContactActivity.ContactSelection owner;
	final ContactInfo contact;

	RemoveContactListener(SelectContactActivity.ContactSelection owner, ContactInfo contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		// Unmarks the contact and drops it from the selection, then sends handler messages 7 and 3
		// in that order.
		this.contact.selected = false;
		this.owner.activity.selectedContacts.remove(this.contact);
		this.owner.activity.handler.sendEmptyMessage(7);
		this.owner.activity.handler.sendEmptyMessage(3);
	}
}
