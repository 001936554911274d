package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.SinaShareEditDialog;

class SinaShareDialogCallback implements SinaShareEditDialog.ShareDialogCallback {

	final SinaShareDialogTask dialogTask;

	SinaShareDialogCallback(SinaShareDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	@Override
	public void onShare() {
		this.dialogTask.processor.reportShare("SINA_WB");
	}

	@Override
	public void onShareFailed() {
		this.dialogTask.processor.onShareError(2);
	}

	@Override
	public void onShareCancel() {
		this.dialogTask.processor.onShareError(0);
	}
}
