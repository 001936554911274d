package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.search.SearchBarView;

/**
 * Full-screen search page whose whole content view is a single SearchBarView built in code.
 */
public class SearchAllDataActivityNew extends EFragmentActivity implements View.OnClickListener {
	private SearchBarView searchBar;
	private Activity activity;
	private SearchBarView.SearchBarCallback searchCallback = new SearchBarListener(this);
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		showSearchBar();
	}

	/**
	 * Builds the search bar only on the first call; later calls just make it visible again. Input
	 * focus is requested either way.
	 */
	private void showSearchBar() {
		if (null == searchBar) {
			searchBar = new SearchBarView(activity);
			searchBar.initView(this, 2);
			searchBar.setSearchBarCallBack(searchCallback);
			setTheme(searchBar);
			// The cast requires searchInput's parent to be a LinearLayout; any other parent throws
			// ClassCastException here.
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) searchBar.searchInput.getLayoutParams(); 
			linearLayoutParams.setMargins(AppUtils.dipToPx(activity, 8.0f), 0, AppUtils.dipToPx(activity, 4f), 0);
			searchBar.searchInput.setLayoutParams(linearLayoutParams);
			setContentView(searchBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			searchBar.setVisibility(View.VISIBLE);
		}
		AppUtils.requestInputFocus(searchBar.searchInput);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onClose() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before the base reset runs, and only while the input method is
		// active.
		if (imm.isActive())
			imm.hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onClose();
	} 
	
	@Override
	public boolean isUseGestureView() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
