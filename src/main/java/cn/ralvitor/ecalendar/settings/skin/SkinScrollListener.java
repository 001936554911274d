package cn.ralvitor.ecalendar.settings.skin;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SkinScrollListener extends RecyclerView.OnScrollListener {

    final ThemeSettingFragment owner;

    SkinScrollListener(ThemeSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j) {
        super.onScrolled(recyclerview, i, j);
        // Hide the arrow on the side whose end has been reached
        if(owner.layoutManager.findFirstVisibleItemPosition() == 0) {
            owner.leftArrow.setVisibility(View.GONE);
        } else if(owner.layoutManager.findLastVisibleItemPosition() == 17) {
            owner.rightArrow.setVisibility(View.GONE);
        } else if(owner.leftArrow.getVisibility() == View.GONE) {
            owner.leftArrow.setVisibility(View.VISIBLE);
        } else if(owner.rightArrow.getVisibility() == View.GONE) {
            owner.rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
