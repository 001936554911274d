package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.view.View;

/**
 * 
 * 点击未同步提示View的监听器
 */
class SyncPromptClickListener implements android.view.View.OnClickListener {

	final MainActivity.SyncPromptHolder parent;

	SyncPromptClickListener(MainActivity.SyncPromptHolder parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(parent.activity.context, ShowNotSyncDataActivity.class);
		parent.activity.context.startActivity(i);
	}
}
