package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

class AdImageLoadListener implements ETNetImageView.ImageLoadListener {
    final WeatherIndexCard owner;

    AdImageLoadListener(WeatherIndexCard weatherindexcard) {
        owner = weatherindexcard;        
    }

    @Override
    public void onLoadSuccess(ETNetImageView etnetimageview) {
        owner.centerAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(ETNetImageView etnetimageview, String s) {
        owner.centerAdLayout.setVisibility(View.GONE);
    }
    
}
