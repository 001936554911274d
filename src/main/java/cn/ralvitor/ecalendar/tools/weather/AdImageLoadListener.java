/*
 * Reacts to the center ad banner's image load. The card's ad layout becomes visible when the
 * banner loads and is hidden when loading fails, so a successful load, not showAd, is what reveals
 * the layout.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

class AdImageLoadListener implements ETNetImageView.ImageLoadListener {
    final WeatherIndexCard owner;

    AdImageLoadListener(WeatherIndexCard owner) {
        this.owner = owner;        
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        owner.centerAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String s) {
        owner.centerAdLayout.setVisibility(View.GONE);
    }
    
}
