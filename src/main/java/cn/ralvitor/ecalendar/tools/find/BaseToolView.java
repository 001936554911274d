package cn.ralvitor.ecalendar.tools.find;

import android.app.Activity;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.psea.sdk.PeacockManager;

/**
 * Base for tool views: createView builds the view, and bind fills it from a ToolGroup at a
 * position. PeacockManager is obtained with the application context.
 */
public abstract class BaseToolView {
	protected Activity activity;
	protected PeacockManager peacockManager;
	public BaseToolView(Activity activity){
		this.activity = activity;
		peacockManager = PeacockManager.getInstance(activity.getApplicationContext(), AppConstants.exitPageDir);
	}
	public abstract View createView();
	public abstract void bind(ToolGroup group, int position);
}
