package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

class AdDataCallback implements AdManager.AdCallback{
    final GuideAdCard owner;

    AdDataCallback(GuideAdCard guideAdCard) {
        owner = guideAdCard;
    }

    @Override
    public void onAdLoaded(String subtitle, String url, LifeItem item) {
        owner.adData.lifeItem = item;
        owner.adData.subtitle = subtitle;
        owner.adData.url = url;
        // Copies the loaded values into the owner's adData before redrawing; a null item hides the
        // card.
        owner.refreshViews();
    }
}
