package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;

/**
 * Each card's layout code picks one of five view types, and row views are reused within a type.
 */
public class LifeListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<LifeCard> items = new ArrayList<>();
	private int sectionIndex;
	private String sourceTag;
	private int moldId;
	private int pageType;

	public LifeListAdapter(Activity activity, String sourceTag, int sectionIndex, int mold_id, int pageType) {
		this.activity = activity;
		this.sectionIndex = sectionIndex;
		this.sourceTag = sourceTag;
		this.moldId = mold_id;
		this.pageType = pageType;
	}
	/**
	 * The list is kept by reference, not copied. Call notifyDataSetChanged after it changes; a
	 * null list breaks getCount.
	 */
	public void setItems(ArrayList<LifeCard> items){
		this.items = items;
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

	@Override
	public int getItemViewType(int position) {
		// Unknown layout codes fall back to type 1. The mapping is 100→0, 101→1, 102→2, 105→3 and
		// 113→4.
		int viewtype = 1;
		switch(items.get(position).layout){
			case 105:
				viewtype = 3;
				break;
			case 100:
				viewtype = 0;
				break;
			case 102:
				viewtype = 2;
				break;
			case 101:
				viewtype = 1;
				break;
			case 113:
				viewtype = 4;
				break;
		}
		return viewtype;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of types returned by getItemViewType, which are 0 to 4.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a position past the end of the list, convertView is returned untouched.
		if (items.size() > position) {
			LifeCard item = (LifeCard) getItem(position);
			// Positions are one-based here, so section 0 with position 4 gives "-2.1.5".
			String sourceTake = "-2." + (sectionIndex + 1) + "." + (position + 1);
			String contentModel = "";
			// If contentModel is not valid JSON, the stat model stays empty. A card's own mold_id
			// is kept, and the adapter's is added only when the card has none.
			try {
				JSONObject json = new JSONObject(item.contentModel);
				if (!json.has("mold_id")) {
					json.put("mold_id", moldId);
				}
				contentModel += json;
			} catch (Exception e) {
			}

			switch(getItemViewType(position)) {
				case 0:
					LifeBigPicCard c_bigpicCard;
					// The holder is read back from the tag, so a view without a tag is built anew.
					if(convertView != null && convertView.getTag() != null){
						c_bigpicCard = (LifeBigPicCard) convertView.getTag();
					}else{
						c_bigpicCard = new LifeBigPicCard(activity);
						convertView = c_bigpicCard.getView();
						convertView.setTag(c_bigpicCard);
					}
					c_bigpicCard.setData(item, position, 12);
					c_bigpicCard.setExtraInfo(contentModel, sourceTake, "");
					// The flag is set only for cards with a positive itemId.
					c_bigpicCard.setNeedTongji(item.itemId>0);
					break;
				case 1:
					OnePictureCard c_votePicCard;
					if(convertView != null && convertView.getTag() != null){
						c_votePicCard = (OnePictureCard) convertView.getTag();
					}else{
						c_votePicCard = new OnePictureCard(activity);
						convertView = c_votePicCard.getView();
						convertView.setTag(c_votePicCard);
					}
					c_votePicCard.bindItem(item, position, 12);
					c_votePicCard.setAdTracking(contentModel, sourceTake, "");
					c_votePicCard.setTongjiEnabled(item.itemId>0);
					break;
				case 2:
					MorePicturesView c_picCard;
					if(convertView != null && convertView.getTag() != null){
						c_picCard = (MorePicturesView) convertView.getTag();
					}else{
						c_picCard = new MorePicturesView(activity);
						convertView = c_picCard.getView();
						convertView.setTag(c_picCard);
					}
					c_picCard.bindData(item, position, 12);
					c_picCard.setAdInfo(contentModel, sourceTake, "");
					c_picCard.setTongjiNeeded(item.itemId>0);
					break;
				case 3:
					LifeNoticeCard c_linkCard;
					if(convertView != null && convertView.getTag() != null){
						c_linkCard = (LifeNoticeCard) convertView.getTag();
					}else{
						c_linkCard = new LifeNoticeCard(activity);
						convertView = c_linkCard.getCardView();
						convertView.setTag(c_linkCard);
					}
					c_linkCard.bind(item, position, 12);
					c_linkCard.setAdInfo(contentModel, sourceTake, "");
					c_linkCard.setNeedStatistics(item.itemId>0);
					break;
				case 4:
					LifeUserReadItem c_shareCard;
					if(convertView != null && convertView.getTag() != null){
						c_shareCard = (LifeUserReadItem) convertView.getTag();
					}else{
						c_shareCard = new LifeUserReadItem(activity);
						convertView = c_shareCard.getView();
					}
					c_shareCard.bindItem(item, 12);
					c_shareCard.setTrackData(contentModel, sourceTake, "");
					c_shareCard.setNeedTongji(item.itemId>0);
					break;
			}
		}
		return convertView;
	}


}
