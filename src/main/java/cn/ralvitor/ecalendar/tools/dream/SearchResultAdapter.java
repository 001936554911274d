package cn.ralvitor.ecalendar.tools.dream;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Adapter for the search result list: each string in items becomes one row showing a single
 * TextView.
 */
public class SearchResultAdapter extends BaseAdapter {
	private CategoryHolder holder;
	private LayoutInflater inflater;
	private ArrayList<String> items;

	public SearchResultAdapter(Activity activity, ArrayList<String> items) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled: a row is inflated only when convertView is null, and its holder is kept
	 * in the view tag so later calls skip findViewById.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			convertView = inflater.inflate(R.layout.dream_search_item, null);
			holder = new CategoryHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_category);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		if (items != null && items.size() != 0) {
			String title = items.get(position);
			holder.title.setText(title);
		}
		return convertView;
	}

	class CategoryHolder {
		TextView title;
	}

	/**
	 * Replacing items redraws the list; passing null makes getCount return 0.
	 */
	public void setItems(ArrayList<String> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
}
