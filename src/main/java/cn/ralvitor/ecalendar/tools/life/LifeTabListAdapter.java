/*
 * Feeds a list of LifeItemData rows to a ListView and turns each row whose type is 7, 8, 9, 13 or
 * 29 into a card view built around the LifeCard held in the row's tag. Each card holder is created
 * once for a new view and stored as that view's tag. Every getView call then gives it the channel,
 * binds it to the card and position, and hands it the card's content model with a position label
 * and the tab's extra parameters as JSON text. The rows come from outside through setItems, while
 * the tab index and tab id given to the constructor feed the label and the category_id parameter.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds LifeItemData rows to one of five card views, chosen by viewType.
 */
public class LifeTabListAdapter extends BaseAdapter {
    /**
     * Context for every card holder that getView creates.
     */
    protected Activity activity;
    /**
     * Passed to setSource on every bind, so a recycled holder always carries this adapter's
     * channel.
     */
    protected String channel;
    /**
     * Built here so the constructor can add category_id to it; its JSON text goes out with every
     * card.
     */
    protected JSONObject extraParams = new JSONObject();
    /**
     * Starts as an empty list; setItems may replace it with the caller's list, or with null, which
     * getCount treats as no rows.
     */
    protected ArrayList<LifeItemData> items = new ArrayList<>();
    /**
     * Joined in front of the position in every card's label, so tab 2 at position 5 gives "-2.25".
     */
    protected int tabIndex;

    public LifeTabListAdapter(Activity activity, String channel, int tabIndex, String tabId) {
        this.activity = activity;
        this.channel = channel;
        this.tabIndex = tabIndex;
        try {
            // With a null tabId, org.json's put removes the key instead, and the parameters become
            // {}.
            extraParams.put("category_id", tabId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setItems(ArrayList<LifeItemData> list) {
        // Keeps the caller's list, not a copy, so removals in the fragment show after
        // notifyDataSetChanged.
        this.items = list;
    }

    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing and asks for no views.
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows above it are removed.
        return (long) position;
    }

    public int getItemViewType(int position) {
        // The row's own type field is the view type, so rows of one type share recycled views and
        // take the same branch in getView.
        return (items.get(position)).type;
    }

    /**
     * ListView needs every getItemViewType result to fall in 0 to 29. The highest type used is 29.
     */
    public int getViewTypeCount() {
        return 30;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A recycled convertView always matches this position's view type, so its tag can be
            // cast to that type's holder. Other types return convertView unchanged.
            switch (getItemViewType(position)) {
                case 7:
                    // The row's tag must be a LifeCard; any other class throws here and is logged
                    // by the catch below.
                    LifeCard card = (LifeCard) (items.get(position)).tag;
                    OnePictureCard singleControl;
                    if (convertView == null) {
                        // Built only for a fresh view; storing it as the tag lets later recycles
                        // of this view reuse it.
                        singleControl = new OnePictureCard(activity);
                        convertView = singleControl.getView();
                        convertView.setTag(singleControl);
                    } else {
                        singleControl = (OnePictureCard) convertView.getTag();
                    }
                    // Runs for recycled views too, because the holder may still show a previous
                    // row's card and channel.
                    singleControl.setSource(channel);
                    // Every branch passes the same third argument, 1.
                    singleControl.bindItem(card, position, 1);
                    // The position label is plain string concatenation: tabIndex 3 at position 12
                    // gives "-2.312". extraParams is sent as JSON text such as
                    // {"category_id":"7"}.
                    singleControl.setAdTracking(card.contentModel, "-2." + tabIndex + position, extraParams + "");
                    break;
                case 8:
                    LifeCard card2 = (LifeCard) (items.get(position)).tag;
                    MorePicturesView morePicControl;
                    if (convertView == null) {
                        morePicControl = new MorePicturesView(activity);
                        convertView = morePicControl.getView();
                        convertView.setTag(morePicControl);
                    } else {
                        morePicControl = (MorePicturesView) convertView.getTag();
                    }
                    morePicControl.setSource(channel);
                    morePicControl.bindData(card2, position, 1);
                    morePicControl.setAdInfo(card2.contentModel, "-2." + tabIndex + position, extraParams +
                            "");
                    break;
                case 13:
                    LifeCard card3 = (LifeCard) (items.get(position)).tag;
                    LifeBigPicStyleCard imageHolder;
                    if (convertView == null) {
                        // Type 13 builds this card with 1, while type 29 builds LifeBigPicLeftCard
                        // with 2.
                        imageHolder = new LifeBigPicStyleCard(activity, 1);
                        convertView = imageHolder.getView();
                        convertView.setTag(imageHolder);
                    } else {
                        imageHolder = (LifeBigPicStyleCard) convertView.getTag();
                    }
                    imageHolder.setSource(channel);
                    imageHolder.setData(card3, position, 1);
                    imageHolder.setExtraInfo(card3.contentModel, "-2." + tabIndex + position, extraParams + "");
                    break;
                case 9:
                    LifeCard card4 = (LifeCard) (items.get(position)).tag;
                    LifeNoticeCard noticeCard;
                    if (convertView == null) {
                        noticeCard = new LifeNoticeCard(activity);
                        // The notice card hands out its view through getCardView rather than
                        // getView.
                        convertView = noticeCard.getCardView();
                        convertView.setTag(noticeCard);
                    } else {
                        noticeCard = (LifeNoticeCard) convertView.getTag();
                    }
                    noticeCard.setSource(channel);
                    noticeCard.bind(card4, position, 1);
                    noticeCard.setAdInfo(card4.contentModel, "-2." + tabIndex + position, extraParams + "");
                    break;
                case 29:
                    LifeCard card5 = (LifeCard) (items.get(position)).tag;
                    LifeBigPicLeftCard videoHolder;
                    if (convertView == null) {
                        videoHolder = new LifeBigPicLeftCard(activity, 2);
                        convertView = videoHolder.getView();
                        convertView.setTag(videoHolder);
                    } else {
                        videoHolder = (LifeBigPicLeftCard) convertView.getTag();
                    }
                    videoHolder.setSource(channel);
                    videoHolder.setData(card5, position, 1);
                    videoHolder.setExtraInfo(card5.contentModel, "-2." + tabIndex + position, extraParams + "");
                    break;
            }
        } catch (Exception e) {
            // A failure while binding one row is logged, and the method still returns convertView
            // as it stood, so the list keeps drawing.
            e.printStackTrace();
        }
        // A recycled view comes back as the same object, now bound to this position's card.
        return convertView;
    }
}
