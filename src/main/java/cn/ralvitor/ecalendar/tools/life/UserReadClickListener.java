package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;

class UserReadClickListener implements View.OnClickListener {
    final LifeUserReadItem owner;

    UserReadClickListener(LifeUserReadItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Ad rows render the ad only once both the loaded ad and adLoader exist. Before that, a
        // click does nothing.
        if(this.owner.item != null) {
            if(this.owner.item.actionType.equals("gdt")) {
                if(this.owner.item.item != null && this.owner.adLoader != null) {
                    this.owner.adLoader.renderAd(this.owner.item.item, this.owner.adLayout);
                }
            } else if(this.owner.item.userPost != null) {
                Intent intent = new Intent(this.owner.activity, LifeDetailsActivity.class);
                // The post id is passed as a string extra.
                intent.putExtra("tid", this.owner.item.userPost.id + "");
                this.owner.activity.startActivity(intent);
            }
        }

    }
}
