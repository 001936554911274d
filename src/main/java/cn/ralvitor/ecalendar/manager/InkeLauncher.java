package cn.ralvitor.ecalendar.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar.plugin.InkeActivity;

/**
 * Entry points of the live plugin. The plugin itself (com.meelive.ingkee.sdk.plugin) is driven by
 * InkeActivity, which registers its callback and starts the plugin or pushes content to it; this
 * class remembers the application the plugin runs in and opens that activity.
 */
public class InkeLauncher {
	private static Context baseContext;
	private static Application application;

	/** Called from Application.attachBaseContext, before any plugin screen can open. */
	public static void onPluginAttachBaseContext(Context base) {
		baseContext = base;
	}

	/** Called from Application.onCreate in the main process and in the plugin process. */
	public static void onPluginApplicationCreate(Application app) {
		application = app;
	}

	/** Opens the plugin with content from a push (InkeActivity type 1). */
	public static void startInkeWithContent(Context context, String content) {
		Intent intent = new Intent(appContext(context), InkeActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("opencontent", content == null ? "" : content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext(context).startActivity(intent);
	}

	/** Opens the plugin's live room list (InkeActivity type 0). */
	static void startLive(Context context) {
		Intent intent = new Intent(appContext(context), InkeActivity.class);
		intent.putExtra("type", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext(context).startActivity(intent);
	}

	private static Context appContext(Context context) {
		if (context != null) {
			return context;
		}
		return application != null ? application : baseContext;
	}
}
