package cn.ralvitor.ecalendar.tools.invite;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.remind.LoadCallback;

/**
 * Posts one page of contacts to the view's handler, which merges it into the view's list there.
 */
class ContactLoadCallback implements LoadCallback{
	final InviteContactView owner;
	 ContactLoadCallback(InviteContactView view){
		 this.owner = view;
	 }
	 
	@Override
	public void onResult(Object result) {
		if(result != null){
			ArrayList<ContactInfo> tempList = (ArrayList<ContactInfo>) result;
			int size = tempList.size();
			if (tempList.size() > 0) {
				// a full page of 50 means more contacts may follow
				owner.hasMore = size == 50;
				owner.handler.post(new ContactListUpdater(this, tempList));
			}
		}
	}

	@Override
	public void onEmpty() {
		owner.hasMore = false;
		owner.loading = false;
		owner.handler.post(new HideLoadingRunnable(this));
	}

}
