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
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		try {
			ContactInfo localContactBean = (ContactInfo) contactView.allContacts
					.get(paramInt);
			if (localContactBean.selected) {
				localContactBean.selected = false;
				contactView.selectedContacts.remove(localContactBean);
			} else {
				localContactBean.selected = true;
				contactView.selectedContacts.add(localContactBean);
			}

			contactView.allSelected = (contactView.selectedContacts.size() == contactView.allContacts.size());
			contactView.contactAdapter.setData(contactView.allContacts);
			contactView.updateSelectionState();
		} catch (Exception e) {
		}
	}
}
