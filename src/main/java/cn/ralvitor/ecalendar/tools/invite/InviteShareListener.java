package cn.ralvitor.ecalendar.tools.invite;

import cn.ralvitor.ecalendar.tools.share.ShareDialog;

/**
 * Share results are ignored; every callback does nothing.
 */
class InviteShareListener implements ShareDialog.ShareDialogListener{
	 final InviteView socialView;
	 
	 InviteShareListener(InviteView view){
		 this.socialView = view;
	 }

	@Override
	public void onShareFinished() {
	}

	@Override
	public void onShareSucceeded() {
	}

	@Override
	public void onShareFailed() {
	}

}
