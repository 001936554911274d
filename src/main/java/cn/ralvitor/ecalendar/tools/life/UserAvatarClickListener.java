package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;

class UserAvatarClickListener implements View.OnClickListener {
    final LifeUserReadItem owner;

    UserAvatarClickListener(LifeUserReadItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            if(this.owner.item != null && this.owner.item.userPost != null) {
                Intent intent = new Intent(this.owner.activity, LifeMyThreadActivity.class);
                // userKey is added only when the post is not the current user's own. For their own
                // posts the screen opens without a key.
                if(this.owner.item.userPost.isMyPost == 0) {
                    intent.putExtra("userKey", this.owner.item.userPost.userKey);
                }

                this.owner.activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
