package cn.ralvitor.ecalendar.common;

import android.widget.BaseAdapter;

/**
 * 可以进入可选模式的baseAdapter
 */
public abstract class SelectableBaseAdapter extends BaseAdapter {
	/**
	 * Changing the flag does not refresh the list; callers must call notifyDataSetChanged
	 * themselves.
	 */
	public boolean enabled=false;
	/**
	 * 开启或关闭选择模块
	 */
	public void setEnabled(boolean enabled){
		this.enabled=enabled;
	}
}
