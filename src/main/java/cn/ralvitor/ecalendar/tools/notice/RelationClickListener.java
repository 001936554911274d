package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;
import android.widget.AdapterView;

class RelationClickListener implements AdapterView.OnItemClickListener {
    final AddBirthdayFragment owner;

    RelationClickListener(AddBirthdayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The raw index is stored, but labels are offset by one: index 1 shows relations[0]. Index
        // 0 or past the end leaves the label unchanged.
        owner.role.relation = index;
        if((index-1) >=0 && (index-1) < owner.relations.length){
            owner.roleText.setText(owner.relations[index - 1]);
        }
        owner.relationDialog.cancel();
        owner.handler.postDelayed(new HideKeyboardRunnable(this), 100);
    }
}
