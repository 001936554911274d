package cn.ralvitor.ecalendar.tools.invite;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.ralvitor.ecalendar.bean.LabelCount;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class InviteView extends BaseView {
    private GridView gridView;
    private SocialInviteAdapter adapter;

    public InviteView(Activity activity) {
        super(activity);
        initView();
    }

    /**
     * shareIcons and shareNames are parallel arrays: entry i pairs an icon with its label.
     * fillItems walks shareIcons' length, so shareNames must be at least as long.
     * InviteItemClickListener also maps each index to a share platform, so keep both arrays in the
     * same order.
     */
    public int[] shareIcons = new int[]{R.drawable.icon_share_weixin, R.drawable.icon_share_pengyouquan, R.drawable.icon_share_qq,
            R.drawable.icon_share_qqspace, R.drawable.icon_share_weibo, R.drawable.momo_share, R.drawable.icon_share_link, R.drawable.ic_other};
    private int[] shareNames = new int[]{R.string.weixin, R.string.pengyouquan, R.string.qq,
            R.string.qqspace, R.string.weibo, R.string.share_momo, R.string.link, R.string.other};

    ShareDialog shareDialog;
    ArrayList<LabelCount> items;
    ECalendarPrefs settings;

    @Override
    public int getLayoutId() {
        return R.layout.view_social_invite;
    }

    @Override
    public void onClick(View v) {

    }

    public void initView() {
        gridView = (GridView) contentView.findViewById(R.id.gv_main);
        gridView.setOnItemClickListener(itemClickListener);
        if (items == null) items = new ArrayList<>();
        fillItems();
        adapter = new SocialInviteAdapter(activity, items);
        gridView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new InviteItemClickListener(this);

    /**
     * Clears first so that calling this again rebuilds the list instead of appending a second copy
     * of every entry.
     */
    private void fillItems() {
        items.clear();
        int shareLen = shareIcons.length;
        for (int i = 0; i < shareLen; i++) {
            LabelCount lc = new LabelCount();
            // The count field holds the drawable resource id, not a count. The click listener
            // identifies the chosen platform by comparing it against shareIcons.
            lc.count = shareIcons[i];
            lc.label = ApplicationManager.appContext.getString(shareNames[i]);
            items.add(lc);
        }
    }

    ShareDialog.ShareDialogListener shareCallback = new InviteShareListener(this);

}
