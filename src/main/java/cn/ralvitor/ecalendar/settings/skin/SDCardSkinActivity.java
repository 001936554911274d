package cn.ralvitor.ecalendar.settings.skin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Lists the skins stored on the device. Scanning, deleting and downloading each run on their own
 * thread and report back through handler.
 */
public class SDCardSkinActivity extends EFragmentActivity implements View.OnClickListener {

    private LayoutInflater inflater;
    private Button backButton;
    LinearLayout emptyLayout;
    private RelativeLayout rootLayout;
    ListView listView;
    LoadingView loadingView;
    int screenShortSide, screenLongSide;

    SkinListAdapter adapter;
    ArrayList<SkinItem> skinItems = new ArrayList<SkinItem>();
    Handler handler = new SDCardSkinMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdcard_skin_activity);
        initViews();
        // This runs after initViews, because that method is what assigns rootLayout.
        setTheme(rootLayout);
    }

    public void initViews() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenShortSide = dm.widthPixels;
        screenLongSide = dm.heightPixels;
        // Swaps the sides so screenShortSide is never larger than screenLongSide in either
        // orientation. For example, 1920x1080 gives 1080 and 1920.
        if (screenShortSide > screenLongSide) {
            int temp = screenShortSide;
            screenShortSide = screenLongSide;
            screenLongSide = temp;
        }
        inflater = LayoutInflater.from(this);
        rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout_bg);
        backButton = (Button) findViewById(R.id.button1);
        backButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.layout_loading);
        listView = (ListView) findViewById(R.id.listView1);
        // The loading view shows right away and stays up until the scan thread reports back
        // through the handler.
        loadingView.setVisibility(View.VISIBLE);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        listView.setOnItemLongClickListener(new SDCardSkinLongClickListener(this));
        loadSkins(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void loadSkins(final Context context) {
        SDCardScanThread scanThread = new SDCardScanThread(this, context);
        scanThread.start();
    }

    void removeSkin(final String skinPath) {
        SDCardDeleteThread deleteThread = new SDCardDeleteThread(this, skinPath);
        deleteThread.start();
    }

    /**
     * position is the row index in skinItems, so the download thread can update that row when it
     * finishes.
     */
    public void downloadSkin(String url, int position) {
        new SDCardSkinDownloadThread(this, url, position).start();
    }

    class SkinListAdapter extends BaseAdapter {
        final SDCardSkinActivity outer = SDCardSkinActivity.this;
        @Override
        public int getCount() {
            return skinItems.size();
        }

        @Override
        public Object getItem(int position) {
            return skinItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag. Every field below is reset on
            // each bind so no state leaks from the row's previous item.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.widget_select_item, null);
                holder.iconArea = (RelativeLayout) convertView.findViewById(R.id.rl_icon_area);
                holder.icon = (ETNetworkImageView) convertView.findViewById(R.id.imageView1);
                holder.userCountView = (TextView) convertView.findViewById(R.id.tv_how_many_user);
                holder.titleView = (TextView) convertView.findViewById(R.id.textView_title);
                holder.useButton = (TextView) convertView.findViewById(R.id.tv_to_use);
                holder.inUseLayout = (LinearLayout) convertView.findViewById(R.id.ll_now_use);
                AppUtils.applyTextStyle(holder.useButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SkinItem item = skinItems.get(position);
            holder.titleView.setText(item.name);
            if (item.downloadCount == 0) {
                holder.userCountView.setVisibility(View.GONE);
            } else {
                holder.userCountView.setVisibility(View.VISIBLE);
                // The shown figure is twice the stored count, as a long. For example, a userCount
                // of 150 displays 300. A count of 0 hides the label.
                holder.userCountView.setText(String.format(getResources().getString(R.string.how_many_user), item.downloadCount * 2l));
            }
            // Built-in skins use a fixed icon on a solid background. Other skins load iconUrl and
            // show a blank placeholder until it arrives.
            if (item.isDefault) {
                holder.iconArea.setBackgroundColor(getResources().getColor(R.color.color_007e8c));
                holder.icon.setImageResource(R.drawable.widget_4_2);
            } else {
                holder.iconArea.setBackgroundColor(getResources().getColor(R.color.trans));
                holder.icon.loadImage(item.iconUrl, R.drawable.blank);
            }

            // Skins that are not downloaded or still downloading show neither the use button nor
            // the in-use marker.
            if (item.status == SkinItem.SkinStatus.NOT_DOWNLOAD) {
                holder.useButton.setVisibility(View.GONE);
                holder.inUseLayout.setVisibility(View.GONE);
            } else if (item.status == SkinItem.SkinStatus.DOWNLOADING) {
                holder.useButton.setVisibility(View.GONE);
                holder.inUseLayout.setVisibility(View.GONE);
            } else {
                // Only downloaded rows reach this check, so their skinPath must not be null. A row
                // counts as in use when its path equals getLoginToken().
                if (item.dirPath.equals(settingManager.getLoginToken())) {
                    holder.useButton.setVisibility(View.GONE);
                    holder.inUseLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.useButton.setVisibility(View.VISIBLE);
                    holder.inUseLayout.setVisibility(View.GONE);
                }
            }

            // The listener is rebuilt on every bind because a recycled row now shows a different
            // item and position.
            holder.useButton.setOnClickListener(new SDCardSkinApplyListener(this, item, position));

            return convertView;
        }


        class ViewHolder {
            LinearLayout inUseLayout;
            RelativeLayout iconArea;
            ETNetworkImageView icon;
            TextView userCountView;
            TextView titleView;
            TextView useButton;
        }
    }
}
