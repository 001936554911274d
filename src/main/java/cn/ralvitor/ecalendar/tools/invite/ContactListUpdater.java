package cn.ralvitor.ecalendar.tools.invite;

import android.view.View;

import java.util.ArrayList;

/**
 * Applies a loaded page on the view's thread: page 1 replaces the list and later pages append to
 * it. It starts the registration check for that page only and shows show-more only while hasMore
 * is set. It then refreshes the list and counters, and clears loading last so the next page can be
 * requested.
 */
class ContactListUpdater implements Runnable {
	final ContactLoadCallback owner;
	final ArrayList contacts;
	
	ContactListUpdater(ContactLoadCallback callback, ArrayList list){
		this.owner = callback;
		this.contacts = list;
	}

	@Override
	public void run() {
		if(owner.owner.pageNo == 1){
			owner.owner.allContacts.clear();
		}
		owner.owner.allContacts.addAll(contacts);
		InviteManager.getInstance().checkRegistered(contacts, owner.owner.registerStateCallback);
		owner.owner.moreControlLayout.setVisibility(owner.owner.hasMore?View.VISIBLE:View.GONE);
		owner.owner.contactAdapter.setData(owner.owner.allContacts);
		owner.owner.allSelected = (owner.owner.selectedContacts.size() == owner.owner.allContacts
				.size());
		owner.owner.updateSelectionState();
		owner.owner.loading = false;
	}
}
