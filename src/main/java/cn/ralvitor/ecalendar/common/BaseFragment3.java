package cn.ralvitor.ecalendar.common;

import android.support.v4.app.Fragment;

public abstract class BaseFragment3 extends Fragment {

	/**
	 * Adds nothing beyond the superclass call. Subclasses overriding it must still call super.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
