/*
 * Reuses a row's inflated layout, and its child lookups, through the root view's tag.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * 辅助查找并缓存子View的工具：
 * 无论findViewById多少次，viewCache中都只保存了一份
 */
public class ViewHolder {

	private View root;
	private final SparseArray<View> viewCache = new SparseArray<View>();

	private ViewHolder(View root) {
		this.root = root;
		this.root.setTag(this);
	}

	public static ViewHolder get(Context context, View root, int layoutId) {
		ViewHolder vh = null;

		// A new layout is inflated when there is no root or its tag is not a ViewHolder; the
		// constructor then tags the new root.
		if (root == null || !(root.getTag() instanceof ViewHolder)) {
			View parent = View.inflate(context, layoutId, null);
			vh = new ViewHolder(parent);
		} else {
			vh = (ViewHolder) root.getTag();
		}

		return vh;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id){
		View v = viewCache.get(id);
		// A null result is cached as well, so a missing id is looked up again on every call.
		if(v==null){
			v = root.findViewById(id);
			viewCache.put(id, v);
		}
		return (T) v;
	}

	public View getRootView() {
		return root;
	}
	
}
