package cn.ralvitor.ecalendar.tools.dream;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

	private CategoryHolder holder;

	private LayoutInflater inflater;

	private ArrayList<String> names;

	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public CategoryAdapter(Activity context, ArrayList<String> data) {
		inflater = LayoutInflater.from(context);
		this.names = data;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dream_category_item, null);
			holder = new CategoryHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_category);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}

		// With no names, the inflated row is returned blank.
		if (names == null || names.size() == 0)
			return convertView;
		String name = names.get(position);
		// Labels longer than five characters are cut to their first five, e.g. "abcdefg" shows as
		// "abcde".
		if (name.length() > 5)
			name = name.substring(0, 5);
		holder.nameText.setText(name);

		return convertView;
	}

	class CategoryHolder {
		TextView nameText;
	}
}
