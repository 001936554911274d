/*
 * Builds the tag management screen and keeps its two tag lists in step. onCreate finds the views
 * and starts TagsFetchThread; handleTagsData turns a tags response into a followed list and a
 * recommended list, adds the local "all" tag, and posts both lists to the handler. Later taps go
 * through toggleTag or toggleSpecialTag, and both call moveTag. moveTag edits the adapters' own
 * item lists in place and posts them again as messages 1 and 2, so the lists in the adapters and
 * the lists in the messages are the same objects.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.tools.life.bean.NamedId;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lets the user choose the interest tags the community feed follows: the tags followed so far
 * above, recommended ones below. A tap moves a tag to the other list and tells the server at once
 * (tags with a negative id are local switches and only change the local setting).
 */
public class TagsManageActivity extends EFragmentActivity {

    Context context;
    Button backButton;
    LoadingView loadingView;
    ListView subscribedList;
    ListView recommendedList;
    TextView subscribedEmpty;
    TextView recommendedEmpty;
    TagsManageAdapter subscribedAdapter;
    TagsManageAdapter recommendedAdapter;
    final String cacheKey = "LifeTagsManage";
    /** 请求时带上 nc=1，要求服务器返回有新内容的标签 */
    boolean hasNewContent = false;
    /** 关注的标签有变化，关闭时返回 RESULT_OK */
    boolean changed = false;
    /** Holds the local "all" switch (tag id -1). */
    ECalendarPrefs userManager;
    /**
     * Gets message 1 with the followed list as obj and message 2 with the recommended list as obj,
     * both from handleTagsData and from moveTag.
     */
    Handler handler = new TagsManageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_manage);
        context = this;
        userManager = ECalendarPrefs.getInstance(this);
        // False when the starting intent has no such extra.
        hasNewContent = getIntent().getBooleanExtra("hasNewContent", false);
        setTheme((LinearLayout) findViewById(R.id.ll_root));
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(new TagsManageClickListener(this));
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        subscribedList = (ListView) findViewById(R.id.lv_subscribed);
        recommendedList = (ListView) findViewById(R.id.lv_recommended);
        subscribedEmpty = (TextView) findViewById(R.id.tv_subscribed_empty);
        recommendedEmpty = (TextView) findViewById(R.id.tv_recommended_empty);
        // Runs after every view is found, so code that runs when the result arrives can use the
        // lists and empty-state texts.
        new TagsFetchThread(this).start();
    }

    /**
     * Reads {"status":1000,"data":{"subscribed":[{"id":..,"name":..}],"recommended":[..]}} and
     * hands the two lists to the handler (messages 1 and 2). Anything else is ignored.
     */
    final void handleTagsData(String json) {
        // An empty response posts nothing, so the lists keep what they showed before.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            // Any status other than 1000 returns here with no message.
            if (root.optInt("status") != 1000) {
                return;
            }
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return;
            }
            // readTags never returns null, even when an array is missing, so add(0, all) below is
            // safe on either list.
            ArrayList<NamedId> subscribed = readTags(data.optJSONArray("subscribed"));
            ArrayList<NamedId> recommended = readTags(data.optJSONArray("recommended"));
            // The local "all" tag heads whichever list its saved switch puts it in.
            NamedId all = new NamedId();
            all.id = -1;
            all.name = "全部";
            // Example: if the saved switch is on and the server sends followed tags A and B,
            // message 1 carries [all, A, B], and recommended has no "all".
            if (userManager.isSubscribeAll()) {
                subscribed.add(0, all);
            } else {
                recommended.add(0, all);
            }
            handler.obtainMessage(1, subscribed).sendToTarget();
            handler.obtainMessage(2, recommended).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips entries that are not JSON objects, so the list can be shorter than the array. A null
     * array gives an empty list.
     */
    private ArrayList<NamedId> readTags(JSONArray array) {
        ArrayList<NamedId> list = new ArrayList<NamedId>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    NamedId tag = new NamedId();
                    tag.parse(obj);
                    list.add(tag);
                }
            }
        }
        return list;
    }

    /** 关注或取消关注一个标签，并告知服务器 */
    final void toggleTag(boolean add, NamedId tag) {
        // The lists change before the server call starts, so the screen updates without waiting
        // for the network.
        moveTag(add, tag);
        new TagFollowThread(this, add, tag).start();
    }

    /** id 为负数的特殊标签只在本地切换 */
    final void toggleSpecialTag(boolean add, NamedId tag) {
        moveTag(add, tag);
    }

    private void moveTag(boolean add, NamedId tag) {
        // If an adapter does not exist yet, a new empty list stands in for it, and that list is
        // what the message carries.
        ArrayList<NamedId> subscribed = subscribedAdapter == null ? new ArrayList<NamedId>() : subscribedAdapter.items;
        ArrayList<NamedId> recommended = recommendedAdapter == null ? new ArrayList<NamedId>() : recommendedAdapter.items;
        if (add) {
            // Following takes the tag out of the recommended list by equals and adds it to the end
            // of the followed list. The contains check stops a second tap from adding it twice.
            recommended.remove(tag);
            if (!subscribed.contains(tag)) {
                subscribed.add(tag);
            }
        } else {
            // Unfollowing puts the tag at the top of the recommended list, so it shows first
            // there.
            subscribed.remove(tag);
            if (!recommended.contains(tag)) {
                recommended.add(0, tag);
            }
        }
        // Both lists are posted again even when only one of them changed.
        handler.obtainMessage(1, subscribed).sendToTarget();
        handler.obtainMessage(2, recommended).sendToTarget();
    }

    final void finishPage() {
        // The result depends only on the changed flag. Leaving through the back key or finishPage
        // gives the same result.
        setResult(changed ? RESULT_OK : RESULT_CANCELED);
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishPage so the result is set before closing. Returning true stops
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 一个标签一行：名称和“关注/取消关注”按钮，按钮的 tag 为行号 */
    class TagsManageAdapter extends BaseAdapter {
        final boolean subscribed;
        final TagsManageActivity activity = TagsManageActivity.this;
        /**
         * setData replaces this list, and moveTag changes it in place.
         */
        ArrayList<NamedId> items = new ArrayList<NamedId>();
        private final View.OnClickListener clickListener;

        TagsManageAdapter(boolean subscribed) {
            this.subscribed = subscribed;
            // One listener, built with this adapter, serves every row of the list.
            clickListener = new TagItemClickListener(this);
        }

        void setData(ArrayList<NamedId> list) {
            // A null list becomes an empty one, so getCount and getItem never see null.
            items = list == null ? new ArrayList<NamedId>() : list;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses a recycled row when there is one, so each row is inflated only once.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_tags_manage, parent, false);
            }
            TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
            Button actionButton = (Button) convertView.findViewById(R.id.btn_action);
            nameText.setText(items.get(position).name);
            // The button text depends only on which list the adapter serves, not on the tag.
            actionButton.setText(subscribed ? "取消关注" : "关注");
            // The row position is stored as a String. It is the only thing that ties the shared
            // listener to a row.
            actionButton.setTag(String.valueOf(position));
            actionButton.setOnClickListener(clickListener);
            return convertView;
        }
    }
}
