package cn.ralvitor.ecalendar.settings;

import android.view.View;

class BirthdayToggleClickListener implements View.OnClickListener{
    final ImportRenrenBirthActivity.FriendAdapter adapter;
    final ImportRenrenBirthActivity.BirthdayPerson item ;
    BirthdayToggleClickListener(ImportRenrenBirthActivity.FriendAdapter adapter,ImportRenrenBirthActivity.BirthdayPerson item){
        this.adapter=adapter;
        this.item=item;
    }
    @Override
    public void onClick(View view) {
        // Any value other than 1 becomes 1, so the mode always ends up as 0 or 1.
        if (item.displayMode == 1) {
            item.displayMode = 0;
        } else {
            item.displayMode = 1;
        }
        // Notifies the activity's list adapter so the row redraws in the new mode.
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
