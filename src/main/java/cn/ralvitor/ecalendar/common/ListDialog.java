package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Dialog that lists action strings. A tap forwards to the caller's listener and then closes the
 * dialog.
 */
public class ListDialog extends Dialog {
	private Activity activity;
	public ArrayList<String> items = new ArrayList<String>();
	public ListView listView;
	AdapterView.OnItemClickListener itemClickListener;

	public ListDialog(Activity activity, String[] actions, AdapterView.OnItemClickListener clickListener) {
		super(activity, R.style.no_background_dialog);
		this.activity = activity;

		itemClickListener = clickListener;

		// The actions are copied, so later changes to the array do not reach the list.
		items = new ArrayList<String>();
		for (int i = 0; i < actions.length; i++) {
			items.add(actions[i]);
		}

		initView();
	}

	private void initView() {
		listView = new ListView(activity);
		listView.setSelector(R.drawable.blank);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDividerHeight(0);
		listView.setBackgroundResource(R.drawable.white_cards_bg);
		listView.setAdapter(new ListAdapter());
		listView.setOnItemClickListener(new ListItemClickListener(this));

		// The width is the screen width minus 80 dp. For example, 1080 px at 3x density gives 1080
		// - 240 = 840 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppConstants.screenWidth
				- AppUtils.dpToPx(getContext(), 80), LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(listView, params);
	}

	class ItemViewHolder {
		TextView titleView;
		ImageView arrowView;
	}

	class ListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(activity);
			ItemViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_dialog_item, null);
				holder = new ItemViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.TextView01);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			holder.titleView.setText(items.get(position));
			// The arrow is hidden only on the last row. With 5 items, position 4 > 3 hides it;
			// with a single item, no row shows an arrow.
			holder.arrowView.setVisibility(position > items.size() - 2 ? View.GONE : View.VISIBLE);

			return convertView;
		}

	}

	/**
	 * Any touch the list does not consume, such as one outside it, cancels the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.cancel();
		return super.onTouchEvent(event);
	}

}
