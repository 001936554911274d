package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

class BirthdayItemClickListener implements AdapterView.OnItemClickListener {
    final ImportRenrenBirthActivity activity;

    BirthdayItemClickListener(ImportRenrenBirthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the loading view is up, so selections can't change during a load.
        if (activity.loadingView.getVisibility() != View.VISIBLE) {
            if (activity.persons.get(position).selected) {
                activity.persons.get(position).selected = false;
                // selectedCount moves by one with each flag flip, so it stays equal to the number
                // of selected persons.
                activity.selectedCount--;
            } else {
                if (!activity.persons.get(position).selected) {
                    activity.persons.get(position).selected = true;
                    activity.selectedCount++;
                }
            }
            activity.adapter.notifyDataSetChanged();

        }
    }

}
