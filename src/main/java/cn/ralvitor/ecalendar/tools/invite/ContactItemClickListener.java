package cn.ralvitor.ecalendar.tools.invite;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.ContactInfo;

/**
 * Toggles one contact's selection. The position indexes allContacts directly, so a click on a
 * footer row is past its end, and the resulting exception is swallowed. allSelected is true only
 * when every loaded contact is selected.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final InviteContactView contactView;
	 ContactItemClickListener(InviteContactView view){
		 this.contactView = view;
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			ContactInfo contact = (ContactInfo) contactView.allContacts
					.get(position);
			if (contact.selected) {
				contact.selected = false;
				contactView.selectedContacts.remove(contact);
			} else {
				contact.selected = true;
				contactView.selectedContacts.add(contact);
			}

			contactView.allSelected = (contactView.selectedContacts.size() == contactView.allContacts.size());
			contactView.contactAdapter.setData(contactView.allContacts);
			contactView.updateSelectionState();
		} catch (Exception e) {
		}
	}
}
