package cn.ralvitor.ecalendar.tools.dream;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

	/**
	 * Index of the last checked row drawn by getView; stays 0 until such a row is drawn.
	 */
	int checkedIndex = 0;

	private DrawerHolder holder;

	private LayoutInflater inflater;

	private ArrayList<DreamSecondActivity.DrawerItem> items;

	public DrawerAdapter(Activity context, ArrayList<DreamSecondActivity.DrawerItem> data) {
		inflater = LayoutInflater.from(context);
		this.items = data;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/** Moves the check mark to the given position */
	public void selectItem(int position) {
		// Relies on checkedIndex still pointing at the checked row, and position must be a valid
		// index. Selecting the current index does nothing.
		if (position != checkedIndex) {
			// These are the caller's own item objects, so the flag change is visible through the
			// list passed in.
			items.get(position).checked = true;
			items.get(checkedIndex).checked = false;
			notifyDataSetChanged();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dream_drawer_item, null);
			holder = new DrawerHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_category);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.img_dream_ischeck);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_dream_drawer_item);
			convertView.setTag(holder);
		} else {
			holder = (DrawerHolder) convertView.getTag();
		}

		if (items == null || items.size() == 0)
			return convertView;

		holder.titleText.setText(items.get(position).title);

		if (items.get(position).checked) {
			holder.itemLayout.setBackgroundResource(R.drawable.dialog_btn_sel);
			holder.checkImage.setImageResource(R.drawable.tick_on);
			// This is the only place checkedIndex is updated.
			checkedIndex = position;
		} else {
			holder.itemLayout.setBackgroundColor(Color.WHITE);
			holder.checkImage.setImageResource(R.drawable.tick_off);
		}

		return convertView;
	}

	class DrawerHolder {
		TextView titleText; // 名称
		ImageView checkImage;
		LinearLayout itemLayout;
	}
}
