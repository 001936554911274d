package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.tools.life.AlmanacCard;
import cn.ralvitor.ecalendar.tools.life.AlmanacHeaderCard;
import cn.ralvitor.ecalendar.tools.life.AstroCard;
import cn.ralvitor.ecalendar.tools.life.BigAdCard;
import cn.ralvitor.ecalendar.tools.life.BigAdStyle2Item;
import cn.ralvitor.ecalendar.tools.life.BigAdStyle3Item;
import cn.ralvitor.ecalendar.tools.life.ContactBirthdayCard;
import cn.ralvitor.ecalendar.tools.life.LifeItemData;
import cn.ralvitor.ecalendar.tools.life.LifeReminderCard;
import cn.ralvitor.ecalendar.tools.life.LifeTimelineCard;
import cn.ralvitor.ecalendar.tools.life.NoteCard;
import cn.ralvitor.ecalendar.tools.life.NoticeCard;
import cn.ralvitor.ecalendar.tools.life.NowBannerCard;
import cn.ralvitor.ecalendar.tools.life.PublicNoticeCard;
import cn.ralvitor.ecalendar.tools.life.QuickAddCard;
import cn.ralvitor.ecalendar.tools.life.RecommendCard;
import cn.ralvitor.ecalendar.tools.life.TimelineMoreCard;
import cn.ralvitor.ecalendar.tools.life.TimelineVideoCard;
import cn.ralvitor.ecalendar.tools.life.TodoCardsView;
import cn.ralvitor.ecalendar.tools.life.TopicCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar.tools.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flattens numbered sections into one list for a sticky-header list view. Sections are ordered by
 * keyComparator, and each item's timestamp picks its header.
 */
public class CalendarAdapter extends BaseAdapter implements StickyHeaderAdapter {
	private ArrayList<LifeItemData> items = new ArrayList<>();
	private HashMap<Integer, ArrayList<LifeItemData>> sectionMap = new HashMap<>();
	private ArrayList<Integer> sectionKeys = new ArrayList<>();
	private final Activity activity;
	private int itemCount;
	/**
	 * Decides the order in which sections are concatenated into items.
	 */
	Comparator<Integer> keyComparator = new IntegerComparator(this);
	private ActionCallback callback;

	public CalendarAdapter(Activity activity, ActionCallback callback ) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * A new key adds a section; an existing key replaces that section's list. The caller's list is
	 * stored by reference, so later changes to it appear on the next rebuild. A null data throws
	 * at data.size().
	 */
	public void addSection(int section, ArrayList<LifeItemData> data) {
		if (!sectionKeys.contains(section)) {
			sectionKeys.add(section);
			// For a new key the count grows by the incoming size, for example 10 current items
			// plus 4 gives 14.
			itemCount = items.size() + data.size();
		} else {
			int temp = items.size();
			// For a replaced section the old size is swapped for the new one. With 10 items, an
			// old section of 3 and new data of 5, the count becomes 12.
			itemCount = temp + data.size() - sectionMap.get(section).size();
		}
		sectionMap.put(section, data);
		// Sort before rebuilding so the flat list follows key order rather than insertion order.
		Collections.sort(sectionKeys, keyComparator);
		ArrayList<LifeItemData> cacheItems = new ArrayList<>();
		for (int i = 0; i < sectionKeys.size(); i++) {
			cacheItems.addAll(sectionMap.get(sectionKeys.get(i)));
		}
		// A fresh list is swapped in rather than edited in place.
		this.items = cacheItems;
		itemCount = cacheItems.size();
	}

	/**
	 * Same steps and count rules as addSection.
	 */
	public void setSection(int section, ArrayList<LifeItemData> data) {
		if (!sectionKeys.contains(section)) {
			sectionKeys.add(section);
			itemCount = items.size() + data.size();
		} else {
			int temp = items.size();
			itemCount = temp + data.size() - sectionMap.get(section).size();
		}
		sectionMap.put(section, data);
		Collections.sort(sectionKeys, keyComparator);
		ArrayList<LifeItemData> cacheItems = new ArrayList<>();
		for (int i = 0; i < sectionKeys.size(); i++) {
			cacheItems.addAll(sectionMap.get(sectionKeys.get(i)));
		}
		this.items = cacheItems;
		itemCount = cacheItems.size();
	}

	/**
	 * Same steps and count rules as addSection.
	 */
	public void loadSection(int section, ArrayList<LifeItemData> data) {
		if (!sectionKeys.contains(section)) {
			sectionKeys.add(section);
			itemCount = items.size() + data.size();
		} else {
			int temp = items.size();
			itemCount = temp + data.size() - sectionMap.get(section).size();
		}
		sectionMap.put(section, data);
		Collections.sort(sectionKeys, keyComparator);
		ArrayList<LifeItemData> cacheItems = new ArrayList<>();
		for (int i = 0; i < sectionKeys.size(); i++) {
			cacheItems.addAll(sectionMap.get(sectionKeys.get(i)));
		}
		this.items = cacheItems;
		itemCount = cacheItems.size();
	}

	/**
	 * Copies data into a new list without touching sections. The next section call rebuilds items
	 * from sectionMap alone.
	 */
	public void setItems(ArrayList<LifeItemData> data) {
		itemCount = data.size();
		ArrayList<LifeItemData> cacheItems = new ArrayList<>();
		cacheItems.addAll(data);
		items = cacheItems;
	}

	public void clear() {
		sectionKeys.clear();
		sectionMap.clear();
		// Empties the current list in place, so a list obtained earlier from getItems is emptied
		// too.
		items.clear();
		itemCount = 0;
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public ArrayList<LifeItemData> getItems() {
		return items == null ? new ArrayList<LifeItemData>() : items;
	}

	/**
	 * The first item whose year, month and day all match wins. With no match this returns 0, the
	 * same as a match at the first position.
	 */
	public int findPosition(int year, int month, int date) {
		int position = 0;
		for (int i = 0; i < items.size(); i++) {
			if (date == items.get(i).day
					&& month == items.get(i).month
					&& year == items.get(i).year) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getCount() {
		// Returns itemCount, which the section methods keep separately from items.size().
		return itemCount;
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
	public int getViewTypeCount() {
		// Every LifeItemData.type must lie in 0..29 for view recycling to work.
		return 30;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Positions at or beyond itemCount are left unbound.
			if (position < itemCount) {
				switch (getItemViewType(position)) {
					// Each case keeps its card in the view tag. The cast on reuse depends on the
					// list handing back only views of the same type.
					case 0: {
						QuickAddCard card;
						if (convertView == null) {
							card = new QuickAddCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							// Types 0 and 11 both use QuickAddCard with the whole item, not its
							// tag.
							card = (QuickAddCard) convertView.getTag();
						}
						card.setData(items.get(position));
						break;
					}
					case 2: {
						AlmanacCard card;
						if (convertView == null) {
							card = new AlmanacCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (AlmanacCard) convertView.getTag();
						}
						card.setData((JSONObject) items.get(position).tag, position);
						break;
					}
					case 3: {
						NoteCard card;
						if (convertView == null) {
							card = new NoteCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (NoteCard) convertView.getTag();
						}
						card.setData((CalendarEvent) items.get(position).tag);
						break;
					}
					case 4: {
						TodoCardsView todoCardsView;
						if (convertView == null) {
							todoCardsView = new TodoCardsView(activity);
							convertView = todoCardsView.getCardView();
							convertView.setTag(todoCardsView);
						} else {
							todoCardsView = (TodoCardsView) convertView.getTag();
						}
						LifeItemData item = items.get(position);
						todoCardsView.setData((ArrayList) item.tag, item.selected);
						break;
					}
					case 5: {
						AstroCard card;
						if (convertView == null) {
							card = new AstroCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (AstroCard) convertView.getTag();
						}
						card.setData((LifeSection) items.get(position).tag, position);
						break;
					}
					case 9: {
						LifeSection section = (LifeSection) items.get(position).tag;
						LifeReminderCard card;
						if (convertView == null) {
							card = new LifeReminderCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (LifeReminderCard) convertView.getTag();
						}
						card.setData(section, position);
						break;
					}
					case 11: {
						QuickAddCard card;
						if (convertView == null) {
							card = new QuickAddCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (QuickAddCard) convertView.getTag();
						}
						card.setData(items.get(position));
						break;
					}
					case 14: {
						TimelineMoreCard card;
						if (convertView == null) {
							card = new TimelineMoreCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (TimelineMoreCard) convertView.getTag();
						}
						card.setData((LifeSection) items.get(position).tag, position);
						break;
					}
					case 15: {
						ContactBirthdayCard card;
						if (convertView == null) {
							card = new ContactBirthdayCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (ContactBirthdayCard) convertView.getTag();
						}
						card.setData(position);
						break;
					}
					// Types 16 and 17 share one card class and one layout.
					case 16:
					case 17: {
						NoticeCard card;
						if (convertView == null) {
							card = new NoticeCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (NoticeCard) convertView.getTag();
						}
						card.setData((CalendarEvent) items.get(position).tag);
						break;
					}
					case 18: {
						BigAdCard card;
						LifeSection section = (LifeSection) items.get(position).tag;
						if (convertView == null) {
							card = new BigAdCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (BigAdCard) convertView.getTag();
						}
						card.setData(section, position);
						break;
					}
					case 19: {
						BigAdStyle2Item item;
						LifeSection section = (LifeSection) items.get(position).tag;
						if (convertView == null) {
							item = new BigAdStyle2Item(activity);
							convertView = item.getCardView();
							convertView.setTag(item);
						} else {
							item = (BigAdStyle2Item) convertView.getTag();
						}
						item.setData(section, position);
						break;
					}
					case 20: {
						BigAdStyle3Item item;
						LifeSection section = (LifeSection) items.get(position).tag;
						if (convertView == null) {
							item = new BigAdStyle3Item(activity);
							convertView = item.getCardView();
							convertView.setTag(item);
						} else {
							item = (BigAdStyle3Item) convertView.getTag();
						}
						item.setData(section, position);
						break;
					}
					case 21: {
						NowBannerCard card;
						if (convertView == null) {
							card = new NowBannerCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (NowBannerCard) convertView.getTag();
						}
						card.setData((JSONObject) items.get(position).tag, position);
						break;
					}
					case 24: {
						TimelineVideoCard card;
						LifeSection section = (LifeSection) items.get(position).tag;
						if (convertView == null) {
							card = new TimelineVideoCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (TimelineVideoCard) convertView.getTag();
						}
						card.setData(section, position);
						break;
					}
					case 25: {
						TopicCard card;
						LifeSection section = (LifeSection) items.get(position).tag;
						if (convertView == null) {
							card = new TopicCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (TopicCard) convertView.getTag();
						}
						card.setData(section, position);
						break;
					}
					case 26: {
						PublicNoticeCard card;
						if (convertView == null) {
							card = new PublicNoticeCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (PublicNoticeCard) convertView.getTag();
						}
						card.setData((PublicNoticeItem) items.get(position).tag);
						break;
					}
					case 27: {
						RecommendCard card;
						LifeSection section = (LifeSection) items.get(position).tag;
						if (convertView == null) {
							card = new RecommendCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (RecommendCard) convertView.getTag();
						}
						card.setData(section, position);
						break;
					}
					case 28: {
						LifeTimelineCard card;
						LifeSection section = (LifeSection) items.get(position).tag;
						if (convertView == null) {
							card = new LifeTimelineCard(activity);
							convertView = card.getCardView();
							convertView.setTag(card);
						} else {
							card = (LifeTimelineCard) convertView.getTag();
						}
						card.setData(section, position);
						break;
					}
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A single header card type serves every section.
		AlmanacHeaderCard header;
		if (convertView == null) {
			header = new AlmanacHeaderCard(activity, callback);
			convertView = header.getCardView();
			convertView.setTag(header);
		} else {
			header = (AlmanacHeaderCard) convertView.getTag();
		}
		// Positions outside the current items leave the reused header showing its previous data.
		if (position < items.size()) {
			JSONObject json = new JSONObject();
			JSONObject data = new JSONObject();
			LifeItemData item = items.get(position);
			try {
				data.put("year", item.year);
				data.put("month", item.month);
				// The item's day field is sent under the key "date".
				data.put("date", item.day);
				data.put("title", item.displayText);
				data.put("jiuOrFu", item.source);
				json.put("almanac", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a JSONException the header still receives whatever fields were put before it.
			header.setData(json);
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		//根据位置寻找对应的head位置
		return items.get(position).timestamp;
	}
}
