package cn.ralvitor.ecalendar.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Fragment base class
 * 
 */
public abstract class BaseFragment2 extends Fragment {
	public MainActivity.MainActivityCallback callback;
	public ApplicationManager appManager = null;
	public boolean selected = false;
	public boolean loaded = false;
	public boolean pendingLoad = false;
	public int eventType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null)
			selected = this.getArguments().getBoolean("isSelect");
		appManager = ApplicationManager.getInstance();
		// Views must exist before loadDataIfNeeded can load into them.
		initView();
		loadDataIfNeeded();
		// Paired with the c(this) call in onDestroy.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	/**
	 * Whether this fragment loads data at all
	 */
	public boolean shouldLoadData() {
		return true;
	}

	/**
	 * Loads data once: right away if selected, otherwise after a short delay
	 */
	public void loadDataIfNeeded() {
		// loaded is set even when the load is only scheduled, so a second call never schedules
		// again. An unselected fragment loads after 300 ms.
		if (!loaded) {
			if (!shouldLoadData()) {
				loaded = true;
				return;
			}
			if (selected)
				loadData();
			else
				ApplicationManager.mainHandler.postDelayed(new DelayedLoadRunnable(this), 300);
			loaded = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Called when the fragment is selected/unselected
	 */
	public void setSelected(boolean sel) {
		selected = sel;
		onSelectedChanged(selected);
		// An event that arrived while unselected is acted on once the fragment becomes selected.
		if (selected && loaded && pendingLoad) {
			loadData();
			pendingLoad = false;
		}
	}

	/**
	 * Called when the fragment is selected/unselected
	 */
	public void onSelectedChanged(boolean selected) {

	}

	public abstract void initView();

	/**
	 * Loads the fragment's data
	 */
	public abstract void loadData();

	/**
	 * Handles an event
	 */
	public abstract void handleEvent(DateSpec spec);

	/**
	 * Whether the event needs handling
	 */
	public abstract boolean shouldHandleEvent(DateSpec spec);

	/**
	 * Events are ignored until loaded. Type 11 goes only to MainCalendarFragment. Events whose
	 * text equals this class's name clear any pending load.
	 */
	public void onEvent(DateSpec dateSpec) {
		if (!loaded)
			return;
		if (dateSpec.type == 11 && !TextUtils.equals(this.getClass().getName(), MainCalendarFragment.class.getName())) {
			return;
		}

		String className = this.getClass().getName();
		if (dateSpec.text.equals(className)) { // The event was sent by this fragment itself
			pendingLoad = false;
		} else {
			eventType = dateSpec.month;
			pendingLoad = shouldHandleEvent(dateSpec);
			if (selected && pendingLoad) {
				handleEvent(dateSpec);
				pendingLoad = false;
			}
		}
	}

	public void setCallback(MainActivity.MainActivityCallback callback) {
		this.callback = callback;
	}
}
