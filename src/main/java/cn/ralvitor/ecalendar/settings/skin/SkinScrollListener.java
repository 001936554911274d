package cn.ralvitor.ecalendar.settings.skin;

import android.support.v7.widget.RecyclerView;

class SkinScrollListener extends RecyclerView.OnScrollListener {

    final ThemeSettingFragment owner;

    SkinScrollListener(ThemeSettingFragment themesettingfragment) {
        owner = themesettingfragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j) {
        super.onScrolled(recyclerview, i, j);
        // Hide the arrow on the side whose end has been reached
        if(owner.layoutManager.findFirstVisibleItemPosition() == 0) {
            owner.leftArrow.setVisibility(8);
        } else if(owner.layoutManager.findLastVisibleItemPosition() == 17) {
            owner.rightArrow.setVisibility(8);
        } else if(owner.leftArrow.getVisibility() == 8) {
            owner.leftArrow.setVisibility(0);
        } else if(owner.rightArrow.getVisibility() == 8) {
            owner.rightArrow.setVisibility(0);
        }
    }
}
