package cn.ralvitor.ecalendar.tools.invite;

import java.util.HashSet;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.remind.LoadCallback;

/**
 * Marks contacts as registered when their phone string is in the returned set. Flags are only set,
 * never cleared. A null or empty set changes nothing and posts no refresh.
 */
class RegisterStateCallback implements LoadCallback{
	final InviteContactView contactView;
	 RegisterStateCallback(InviteContactView view){
		 this.contactView = view;
	 }
	@Override
	public void onResult(Object result) {
		if(result != null){
			HashSet<String> phones = (HashSet) result;
			if(phones.size() > 0){
				for (ContactInfo contact : contactView.allContacts) {
					if(phones.contains(contact.phone)){
						contact.registered = true;
					}
				}
				phones.clear();
				contactView.handler.post(new RefreshAdapterRunnable(this));
			}
		}
	}

	@Override
	public void onEmpty() {
	}

}
