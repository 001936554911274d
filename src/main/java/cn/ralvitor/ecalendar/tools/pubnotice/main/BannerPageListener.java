package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.TopicAndCategoryActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Pager listener for the recommend header banner. On a page change it moves the indicator dot and
 * points the shared ad layout at the shown item. On a click it logs the click and opens the page
 * chosen by the item's actionType.
 */
class BannerPageListener implements ETBannerView.BannerPageChangeListener {
    final RecommendHeaderView headerView;
    final int count;
    final PublicNoticeCard topic;

    /**
     * count is the number of banner pages. It bounds both callbacks, so topic.notices must hold at
     * least count entries.
     */
    BannerPageListener(RecommendHeaderView recommendHeaderView, int i, PublicNoticeCard topic) {
        this.headerView = recommendHeaderView;
        this.count = i;
        this.topic = topic;
    }

    @Override
    public void onPageSelected(int position) {
        // With a single page there is no indicator to move and no page change to report. Positions
        // at or past count are ignored.
        if (position < this.count && this.count > 1) {
            // Highlight the indicator dot of the selected page
            for (int i = 0; i < this.count; i++) {
                ImageView iv = (ImageView) this.headerView.indicatorLayout.getChildAt(i);
                // If there are fewer dots than pages, the loop stops at the first absent dot, and
                // the ad info below is not updated either.
                if (iv == null) {
                    return;
                }
                if (i == position) {
                    iv.setImageResource(R.drawable.banner_point_g_sel);
                } else {
                    iv.setImageResource(R.drawable.banner_point_g_bg);
                }
            }
            // One ad layout serves every page, so its tracking info is overwritten for the
            // selected item before the view is reported.
            this.headerView.adLayout.setCardEvent("", -1000, "", "");
            this.headerView.adLayout.setAdInfo((int) this.topic.notices.get(position).id, 24, 0);
            // The position tag is "-1.1." plus the 1-based page index; page 0 gives "-1.1.1".
            this.headerView.adLayout.setExtraInfo(this.topic.notices.get(position).contentModel + "", "-1.1." + (position + 1), this.headerView.extraJson + "");
            // The view is reported only when the layout lies within the current list bounds.
            this.headerView.adLayout.reportViewIfVisible(this.headerView.listTop, this.headerView.listBottom);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Unlike onPageSelected, this also rejects negative positions.
        if (position >= 0 && position < this.count) {
            String pos = "-1.1." + (position + 1);
            PubNotice item = this.topic.notices.get(position);
            StatisticsUtils.onEventWithContent("click", (int) item.id, 24, 0, pos, "", item.contentModel + "");
            // An empty actionType opens the notice detail. A non-empty type not matched below only
            // logs the click.
            if (TextUtils.isEmpty(item.actionType)) {
                Intent intent = new Intent(this.headerView.activity, PublicNoticeDetailActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("md", 24);
                intent.putExtra("ad_item_id", (int) item.id);
                intent.putExtra("pos", pos);
                intent.putExtra("args", this.headerView.extraJson + "");
                intent.putExtra("c_m", item.contentModel + "");
                this.headerView.activity.startActivity(intent);
            } else if (TextUtils.equals(item.actionType, "webview")) {
                // When handleSpecialUrl returns true it has handled the URL itself, so no web page
                // opens.
                if (!AppUtils.handleSpecialUrl(this.headerView.activity, item.clickUrl)) {
                    Intent intent = new Intent(this.headerView.activity, WebViewActivity.class);
                    intent.putExtra("md", 24);
                    intent.putExtra("ad_item_id", (int) item.id);
                    intent.putExtra("pos", pos);
                    intent.putExtra("webUrl", item.clickUrl);
                    intent.putExtra("args", this.headerView.extraJson + "");
                    intent.putExtra("c_m", item.contentModel + "");
                    this.headerView.activity.startActivity(intent);
                }
            } else if (TextUtils.equals(item.actionType, "post")) {
                Intent intent2 = new Intent(this.headerView.activity, LifeDetailsActivity.class);
                intent2.putExtra("tid", item.clickUrl);
                intent2.putExtra("md", 24);
                intent2.putExtra("ad_item_id", (int) item.id);
                intent2.putExtra("pos", pos);
                intent2.putExtra("args", this.headerView.extraJson + "");
                intent2.putExtra("c_m", item.contentModel + "");
                this.headerView.activity.startActivity(intent2);
            } else if (TextUtils.equals(item.actionType, "tab")) {
                Intent intent3 = new Intent(this.headerView.activity, TopicAndCategoryActivity.class);
                // clickUrl must hold a numeric category id here; Long.parseLong throws
                // NumberFormatException otherwise.
                intent3.putExtra("categoryId", Long.parseLong(item.clickUrl));
                intent3.putExtra("title", item.title);
                intent3.putExtra("md", 24);
                intent3.putExtra("ad_item_id", (int) item.id);
                intent3.putExtra("pos", pos);
                intent3.putExtra("args", this.headerView.extraJson + "");
                intent3.putExtra("c_m", item.contentModel + "");
                this.headerView.activity.startActivity(intent3);
            }
        }
    }
}
