package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class AdCardClickListener implements View.OnClickListener{
    final GuideAdCard owner;

    AdCardClickListener(GuideAdCard guideAdCard) {
        owner = guideAdCard;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the ad layout itself render the ad for the current item.
        if (view == owner.adLayout) {
            owner.adLoader.renderAd(owner.adData.lifeItem, owner.adLayout);
        }
    }
}
