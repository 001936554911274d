package cn.ralvitor.ecalendar.settings;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.manager.ImageLoader;

class BirthdayAvatarLoadCallback implements ImageLoader.BitmapCallback {
    final ImportRenrenBirthActivity.FriendAdapter adapter;
    final ImportRenrenBirthActivity.BirthdayPerson item;
    BirthdayAvatarLoadCallback(ImportRenrenBirthActivity.FriendAdapter adapter,ImportRenrenBirthActivity.BirthdayPerson item){
        this.adapter=adapter;
        this.item=item;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        item.avatarBitmap = bitmap;
        // The row is found by its url tag. If the row has since been recycled for another url, no
        // view matches and nothing is painted.
        View v = adapter.activity.listView.findViewWithTag(url);
        if (v != null) {
            ImageView image = (ImageView) v;
            image.setImageBitmap(item.avatarBitmap);
        }
    }
}
