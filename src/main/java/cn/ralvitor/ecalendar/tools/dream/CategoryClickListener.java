package cn.ralvitor.ecalendar.tools.dream;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class CategoryClickListener implements AdapterView.OnItemClickListener {
    private final DreamView outer;

    CategoryClickListener(DreamView outer) {
        this.outer = outer;
    }

    /**
     * Opens the second-level tab screen for a category. position indexes categoryIds and
     * categoryNames, which loadCategories fills in the same order.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(outer.activity, DreamSecondTabActivity.class);
        intent.putExtra("firstId", (Serializable) outer.categoryIds.get(position));
        intent.putExtra("firstName", outer.categoryNames.get(position));
        outer.activity.startActivity(intent);
    }
}
