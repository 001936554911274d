package cn.ralvitor.ecalendar.tools.invite;

/**
 * Redraws the list so the registered labels show. Skipped while the adapter does not exist.
 */
class RefreshAdapterRunnable implements Runnable{
	 final RegisterStateCallback owner;
	 RefreshAdapterRunnable(RegisterStateCallback callback){
		 this.owner = callback;
	 }
	@Override
	public void run() {
		if(owner.contactView.contactAdapter != null){
			owner.contactView.contactAdapter.setData(owner.contactView.allContacts);
		}
	}
}
