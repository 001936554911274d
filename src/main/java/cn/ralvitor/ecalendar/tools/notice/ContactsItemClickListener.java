package cn.ralvitor.ecalendar.tools.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.tools.task.SelectContactActivity;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONArray;

/**
 * Row 0 opens the contact picker. Any other row clears the chosen contacts.
 */
class ContactsItemClickListener implements AdapterView.OnItemClickListener {
    final AddBirthdayFragment owner;

    ContactsItemClickListener(AddBirthdayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        if (index == 0) {// import Contacts
            Intent intent = new Intent(owner.activity, SelectContactActivity.class);
            JSONArray array = new JSONArray();
            // Contacts already picked are sent as a JSON array string. An item whose JSON throws
            // is left out of the array.
            int len = owner.peopleItems.size();
            for (int i = 0; i < len; i++) {
                try {
                    array.put(owner.peopleItems.get(i).getDataJSONObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("contacts", array.toString());
            intent.putExtra("catid", "1003");
            // The result returns to the fragment with request code 2001.
            owner.startActivityForResult(intent, 2001);
        } else {// clear [contact]
            // Clearing also empties the name field and resets the import button label.
            owner.peopleItems.clear();
            owner.nameEdit.setText("");
            owner.importButton.setViewText(owner.getString(R.string.bir_remind_import_phone));
        }
    }
}
