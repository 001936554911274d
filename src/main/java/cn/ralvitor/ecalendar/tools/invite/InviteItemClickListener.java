package cn.ralvitor.ecalendar.tools.invite;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.LabelCount;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles taps on the invite grid. It builds the invite share from the saved prefs and picks the
 * target platform from the tapped item's icon.
 */
class InviteItemClickListener implements AdapterView.OnItemClickListener {
    final InviteView owner;

    InviteItemClickListener(InviteView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position is used directly as an index into owner.items, the same list the adapter was
        // built from.
        LabelCount lc = owner.items.get(position);
        // The dialog is created once and reused on later taps, so the listener and skip-request
        // are set only at creation.
        if (owner.shareDialog == null) {
            owner.shareDialog = new ShareDialog(owner.activity);
            owner.shareDialog.setShareListener(owner.shareCallback);
            owner.shareDialog.setSkipRequest();
        }
        // Dismiss and prepareToShow run on every tap so the reused dialog starts each share from
        // its prepared state before the info is set.
        owner.shareDialog.dismiss();
        owner.shareDialog.prepareToShow();
        if (owner.settings == null)
            owner.settings = ECalendarPrefs.getInstance(ApplicationManager.appContext);
        owner.shareDialog.setShareInfoAndType(
                owner.settings.getUserInviteShareTitle(),
                owner.settings.getUserInviteShareContent(),
                R.drawable.icon_share,
                owner.settings.getUserInviteLink()
        );
        String shareType = "";
        // Each branch is tied to a shareIcons index, not to a specific icon. Reordering shareIcons
        // changes which platform code and event name a tile sends.
        if (lc.count == owner.shareIcons[0]) {
            ShareDialog.shareData.setPlatform(1);
            shareType = "weixin";
        } else if (lc.count == owner.shareIcons[1]) {
            ShareDialog.shareData.setPlatform(2);
            shareType = "weixin_moments";
        } else if (lc.count == owner.shareIcons[2]) {
            ShareDialog.shareData.setPlatform(4);
            shareType = "QQ";
        } else if (lc.count == owner.shareIcons[3]) {
            ShareDialog.shareData.setPlatform(5);
            shareType = "QQzone";
        } else if (lc.count == owner.shareIcons[4]) {
            ShareDialog.shareData.setPlatform(3);
            shareType = "weibo";
        } else if (lc.count == owner.shareIcons[5]) {
            ShareDialog.shareData.setPlatform(8);
            shareType = "momo";
        } else if (lc.count == owner.shareIcons[6]) {
            ShareDialog.shareData.setPlatform(6);
            shareType = "link";
        } else if (lc.count == owner.shareIcons[7]) {
            ShareDialog.shareData.setPlatform(7);
            shareType = "other";
        }
        // shareType stays empty when no icon matched, and then no statistics event is sent.
        if (!TextUtils.isEmpty(shareType)) {
            StatisticsUtils.addEvent("share", -1, 21, 0, "", "{\"share_to\":\"" + shareType + "\"}");
        }
    }
}
