package cn.ralvitor.ecalendar.common.ad;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;

class ContentClickListener implements View.OnClickListener {

    final ContentAdView owner;

    ContentClickListener(ContentAdView contentAdView) {
        owner = contentAdView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_img_content:
                // Without a click URL the click is ignored and the countdown keeps running.
                if (owner.adData != null && !TextUtils.isEmpty(owner.adData.clickUrl)) {
                    Intent intent = new Intent();
                    // Targets are tried in order: first an intent resolved from the URL, then
                    // AppUtils.handleUrl. WebViewActivity opens only when both decline.
                    if (AppUtils.resolveIntent(owner.activity, owner.adData.clickUrl, intent)) {
                        intent.putExtra("fromLoadingView", true);
                        owner.activity.startActivity(intent);
                    } else if (!AppUtils.handleUrl(owner.activity, owner.adData.clickUrl)) {
                        intent = new Intent(owner.activity, WebViewActivity.class);
                        intent.putExtra("fromLoadingView", true);
                        intent.putExtra("webUrl", owner.adData.clickUrl);
                        intent.putExtra("webTitle", owner.adData.title);
                        intent.putExtra("md", 3);
                        intent.putExtra("ad_item_id", owner.adData.id);
                        intent.putExtra("is_anchor", owner.adData.isAnchor);
                        owner.activity.startActivity(intent);
                    }
                    // Runs whichever target opened. The click is reported, then the activity
                    // finishes without onAdFinished or callback.onClose.
                    owner.stopCountdown();
                    ADEventBean adclickEvent = new ADEventBean("click", System.currentTimeMillis(), owner.adData.id, 3, owner.adData.isAnchor);
                    adclickEvent.tongji_type = 1;
                    adclickEvent.tongji_url = "";
                    owner.peacockManager.addAdEventUGC(ApplicationManager.appContext, adclickEvent);

                    UmengStats.splashScreenShow(owner.activity, "postClick", "content", (int) (System.currentTimeMillis() - owner.startTime));
                    owner.activity.finish();
                    owner.activity.overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
                }
                break;
        }
    }
}
