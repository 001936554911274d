package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Base of the main screen's tab fragments. It is BaseFragment2 under the names the tab fragments
 * implement: reloadData loads the data, onDataChangeEvent handles an event that shouldReloadOnDataChange
 * accepted, and interceptBackPressed lets a tab consume the back key.
 */
public abstract class BaseFragment extends BaseFragment2 {

	/**
	 * Returns true when the fragment consumed the back key.
	 */
	public abstract boolean interceptBackPressed();

	public abstract void reloadData();

	public abstract void onDataChangeEvent(DateSpec dateSpec);

	public abstract boolean shouldReloadOnDataChange(DateSpec dateSpec);

	public void setMainCallback(MainActivity.MainActivityCallback callback) {
		setCallback(callback);
	}

	@Override
	public void loadData() {
		reloadData();
	}

	@Override
	public void handleEvent(DateSpec spec) {
		onDataChangeEvent(spec);
	}

	@Override
	public boolean shouldHandleEvent(DateSpec spec) {
		return shouldReloadOnDataChange(spec);
	}
}
