package cn.ralvitor.ecalendar.manager;

import android.content.Context;

/**
 * Opens the live plugin from a card or ad of type ETLive.
 */
public class LiveLauncher {
	public static void startLiveActivity(Context context) {
		InkeLauncher.startLive(context);
	}
}
