package cn.ralvitor.ecalendar.tools.invite;

import android.widget.AbsListView;

class ContactScrollListener implements AbsListView.OnScrollListener {
	final InviteContactView contactView;

	ContactScrollListener(InviteContactView view) {
		this.contactView = view;
	}

	// loads the next page once the end of the list has been reached
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A fling that reached the end sets atBottom. The idle state that follows then skips a
			// second request and clears the flag.
			if(contactView.hasMore && contactView.visibleEndIndex >= contactView.allContacts.size() && !contactView.atBottom &&
    				!contactView.loading){
				contactView.loading = true;
        		contactView.pageNo = contactView.pageNo + 1;
        		InviteManager.getInstance().queryContacts(contactView.contactLoadCallback, contactView.pageNo);
    		}
			contactView.atBottom = false;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				&& contactView.hasMore
				&& contactView.visibleEndIndex >= contactView.allContacts.size()) {
			if (!contactView.loading) {
				contactView.loading = true;
				contactView.pageNo = contactView.pageNo + 1;
				InviteManager.getInstance().queryContacts(contactView.contactLoadCallback,
						contactView.pageNo);
			}
			contactView.atBottom = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		contactView.firstVisibleIndex = firstVisibleItem;
		// This end index counts footer rows too. With 50 contacts and both footers visible it can
		// reach 52, so the test against the contact count passes once the last contact shows.
		contactView.visibleEndIndex = (firstVisibleItem + visibleItemCount);
	}
}
