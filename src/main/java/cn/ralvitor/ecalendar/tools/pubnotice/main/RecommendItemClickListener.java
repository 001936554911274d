package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.TopicAndCategoryActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;

/**
 * Opens the target of a recommended notice according to actionType. Each screen receives the same
 * statistics extras.
 */
class RecommendItemClickListener implements View.OnClickListener {
    final RecommendBigPicView owner;
    final PubNotice item;
    final String pos;
    
    RecommendItemClickListener(RecommendBigPicView owner, PubNotice item, String pos) {
        this.owner =  owner;
        this.item = item;
        this.pos = pos;
    }
    
    @Override
    public void onClick(View v) {
        // The click is recorded before branching, so it counts even when no screen opens,
        // including for any unlisted actionType.
        StatisticsUtils.recordEvent("click", (int)item.id, 24, 0, pos, "" + owner.extraJson, "" + item.contentModel);
        // A null or empty actionType opens the notice detail.
        if (TextUtils.isEmpty(item.actionType)) {
            //跳转到详情页
            Intent intent = new Intent(owner.activity, PublicNoticeDetailActivity.class);
            intent.putExtra("md", 24);
            intent.putExtra("ad_item_id", (int)item.id);
            intent.putExtra("pos", pos);
            intent.putExtra("args", "" + owner.extraJson);
            intent.putExtra("c_m", "" + item.contentModel);
            intent.putExtra("id", item.id);
            owner.activity.startActivity(intent);
        }else if (TextUtils.equals(item.actionType, "webview")) {
            // WebViewActivity opens only when AppUtils.isAppInstalled returns false for clickUrl;
            // otherwise nothing starts here.
            if (!AppUtils.isAppInstalled(owner.activity, item.clickUrl)) {
                Intent intent = new Intent(owner.activity, WebViewActivity.class);
                intent.putExtra("webUrl", item.clickUrl);
                intent.putExtra("md", 24);
                intent.putExtra("ad_item_id", (int)item.id);
                intent.putExtra("pos", pos);
                intent.putExtra("args", "" + owner.extraJson);
                intent.putExtra("c_m", "" + item.contentModel);
                owner.activity.startActivity(intent);
            }
        }else if (TextUtils.equals(item.actionType, "post")) {
            //跳转详情页
            Intent intent = new Intent(owner.activity, LifeDetailsActivity.class);
            intent.putExtra("tid", item.clickUrl);
            intent.putExtra("md", 24);
            intent.putExtra("ad_item_id", (int)item.id);
            intent.putExtra("pos", pos);
            intent.putExtra("args", "" + owner.extraJson);
            intent.putExtra("c_m", "" + item.contentModel);
            owner.activity.startActivity(intent);
        }else if (TextUtils.equals(item.actionType, "tab")) {
            //点击topic、分类标签跳转列表
            Intent intent = new Intent(owner.activity, TopicAndCategoryActivity.class);
            // clickUrl must hold a decimal long here, or Long.parseLong throws
            // NumberFormatException.
            intent.putExtra("categoryId", Long.parseLong(item.clickUrl));
            intent.putExtra("title", item.title);
            intent.putExtra("md", 24);
            intent.putExtra("ad_item_id", (int)item.id);
            intent.putExtra("pos", pos);
            intent.putExtra("args", "" + owner.extraJson);
            intent.putExtra("c_m", "" + item.contentModel);
            owner.activity.startActivity(intent);
        }
    }
}
