package cn.ralvitor.ecalendar.tools.almanac;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralvitor.ecalendar.tools.life.LifeBigPicCard;
import cn.ralvitor.ecalendar.tools.life.LifeNoticeCard;
import cn.ralvitor.ecalendar.tools.life.MorePicturesView;
import cn.ralvitor.ecalendar.tools.life.OnePictureCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;

import java.util.ArrayList;

/**
 * Adapter that maps each LifeCard's layout code to one of four card views and binds the card plus
 * its ad info.
 */
public class ItemListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<LifeCard> items = new ArrayList<LifeCard>();

	public ItemListAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up here.
	 */
	public void setItems(ArrayList<LifeCard> itemList) {
		this.items = itemList;
	}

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

	/**
	 * Layout codes 100, 101, 102 and 105 map to types 0 to 3. Any other code falls back to type 1,
	 * the one-picture card. Returned values must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int layout = items.get(position).layout;
		switch (layout) {
		case 100:
			return 0;
		case 101:
			return 1;
		case 102:
			return 2;
		case 105:
			return 3;
		default:
			return 1;
		}
	}

	/**
	 * Must equal the number of distinct types returned by getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns convertView unchanged, which may be null.
		if (items.size() <= position) {
			return convertView;
		}
		LifeCard item = (LifeCard) getItem(position);
		switch (getItemViewType(position)) {
		case 0: {
			LifeBigPicCard holder;
			// A recycled view without a tag has no holder, so a new card is built. ListView only
			// recycles views within one type, so the tag matches the cast.
			if (convertView == null || convertView.getTag() == null) {
				holder = new LifeBigPicCard(activity);
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (LifeBigPicCard) convertView.getTag();
			}
			holder.setData(item, position, 14);
			// Ad positions are 1-based, so row 0 reports "1".
			holder.setExtraInfo(item.contentModel, (position + 1) + "", "");
			break;
		}
		case 1: {
			OnePictureCard holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new OnePictureCard(activity);
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (OnePictureCard) convertView.getTag();
			}
			holder.bindItem(item, position, 14);
			holder.setAdTracking(item.contentModel, (position + 1) + "", "");
			break;
		}
		case 2: {
			MorePicturesView holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new MorePicturesView(activity);
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (MorePicturesView) convertView.getTag();
			}
			holder.bindData(item, position, 14);
			holder.setAdInfo(item.contentModel, (position + 1) + "", "");
			break;
		}
		case 3: {
			LifeNoticeCard holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new LifeNoticeCard(activity);
				convertView = holder.getCardView();
				convertView.setTag(holder);
			} else {
				holder = (LifeNoticeCard) convertView.getTag();
			}
			holder.bind(item, position, 14);
			holder.setAdInfo(item.contentModel, (position + 1) + "", "");
			break;
		}
		}
		return convertView;
	}
}
