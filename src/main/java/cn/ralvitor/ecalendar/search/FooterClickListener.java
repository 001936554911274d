package cn.ralvitor.ecalendar.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens a web search for the footer tag text, encoded as GB2312. Links that AppUtils.handleUrl
 * does not take open in WebViewActivity.
 */
class FooterClickListener implements View.OnClickListener {
    final SearchBarView searchBar;
    final Activity activity;

    FooterClickListener(SearchBarView searchBarView, Activity activity) {
        this.searchBar = searchBarView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftKeyboard(searchBar.searchInput);
        try {
            String key = "http://m.yz.sm.cn/s?q="
                    + URLEncoder.encode((String) searchBar.footerText.getTag(), "gb2312") + "&from=YOUR_PARTNER_ID";
            if (!AppUtils.handleUrl(activity, key)) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("webUrl", key);
                activity.startActivity(intent);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
