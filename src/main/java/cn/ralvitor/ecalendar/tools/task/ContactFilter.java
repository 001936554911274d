package cn.ralvitor.ecalendar.tools.task;

import android.widget.Filter;

import cn.ralvitor.ecalendar.bean.ContactInfo;

import java.util.ArrayList;

/**
 * Filters the activity's contacts by name and hands the matching list to the activity for the
 * adapter to show.
 */
class ContactFilter extends Filter {

	final SelectContactActivity.ContactAdapter adapter;

	ContactFilter(SelectContactActivity.ContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		this.adapter.activity.filteredContacts = (ArrayList) results.values;
		// When nothing matches, the adapter is invalidated rather than just told the data changed.
		if (results.count > 0) {
			this.adapter.notifyDataSetChanged();
		} else {
			this.adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// Both sides are lowercased, so matching is a case-insensitive substring test; an empty
		// constraint matches every contact.
		String filterString = constraint.toString().toLowerCase();
		FilterResults results = new FilterResults();
		ArrayList<ContactInfo> nContacts = new ArrayList();
		// A null or empty contact list yields an empty result with count 0.
		if (!(this.adapter.activity.contacts == null || this.adapter.activity.contacts.size() == 0)) {
			for (int i = 0; i < this.adapter.activity.contacts.size(); i++) {
				if (this.adapter.activity.contacts.get(i).name.toLowerCase().contains(filterString)) {
					nContacts.add(this.adapter.activity.contacts.get(i));
				}
			}
		}
		results.values = nContacts;
		results.count = nContacts.size();
		return results;
	}
}
