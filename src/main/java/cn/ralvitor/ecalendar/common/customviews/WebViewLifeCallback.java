package cn.ralvitor.ecalendar.common.customviews;

import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

class WebViewLifeCallback implements AdManager.AdCallback {
    final ETWebView webView;

    WebViewLifeCallback(ETWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onAdLoaded(String keyword, String keywordType, LifeItem item) {
        // Stored before showAdItem, which reads adItem.
        webView.adItem = item;
        webView.showAdItem();
    }
}
