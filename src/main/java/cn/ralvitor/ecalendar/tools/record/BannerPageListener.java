package cn.ralvitor.ecalendar.tools.record;

import android.content.Intent;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Page change and click listener for the topic banner.
 */
class BannerPageListener implements ETBannerView.BannerPageChangeListener {
    final TopicBannerManager owner;

    BannerPageListener(TopicBannerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        if (owner.items != null) {
            int count = owner.items.size();
            // Positions outside the items are ignored.
            if (position < count) {
                for (int i = 0; i < count; i++) {
                    ImageView dot = (ImageView) owner.indicatorLayout.getChildAt(i);
                    // Having fewer dots than items ends the method here, e.g. a single item has no
                    // dots. This also skips the stats update below.
                    if (dot == null) {
                        return;
                    }
                    if (i == position) {
                        dot.setImageResource(R.drawable.banner_point_g_sel);
                    } else {
                        dot.setImageResource(R.drawable.banner_point_g_bg);
                    }
                }
                // Countdown pages get no stats. A plain page at position 2 reports "-1.1.3".
                if (!owner.items.get(position).extraFlag) {
                    owner.bannerLayout.setTongjiInfo(owner.items.get(position).id, 22,
                            owner.items.get(position).isAnchor);
                    owner.bannerLayout.setExtraInfo("", "-1.1." + (position + 1), "");
                    owner.updateBannerHeight();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (owner.items != null && position < owner.items.size()) {
            // Countdown items open the event's detail screen with its id, sub-category, ring flag,
            // banner position and date. Other items go to the ad click handler.
            if (owner.items.get(position).extraFlag) {
                ExtendedEvent item = owner.items.get(position).adListener;
                if (item != null) {
                    Intent intent = new Intent(owner.activity, NoticeDetailActivity.class);
                    intent.putExtra("dataId", item.id);
                    intent.putExtra("sub_catid", item.subCatId);
                    intent.putExtra("isRing", item.isRing);
                    intent.putExtra("position", position);
                    intent.putExtra("year", item.lunarYear);
                    intent.putExtra("month", item.lunarMonth);
                    intent.putExtra("date", item.lunarDay);
                    owner.activity.startActivity(intent);
                }
            } else {
                owner.bannerLayout.handleAdClick(owner.items.get(position));
            }
        }
    }
}
