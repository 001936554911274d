package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 搜索结果ListView列表项点击事件监听器
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {

    private final AddressSelectActivity activity;

    AddressItemClickListener(AddressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        activity.hideKeyboard();
        // Positions include list headers. With one header, position 3 selects places[2]. Taps on a
        // header or past the last place fall outside the range and are ignored.
        int mposition = position - activity.searchListView.getHeaderViewsCount();
        if (mposition >= 0 && mposition < activity.searchResults.places.size()) {
            Intent intent = new Intent();
            intent.putExtra("address_flag", 2);
            intent.putExtra("name", activity.searchResults.places.get(mposition).province);
            intent.putExtra("address", activity.searchResults.places.get(mposition).district);
            intent.putExtra("cityKey", activity.cityKeyValue);
            // lat and lon are sent as strings, not numbers.
            intent.putExtra("lat", "" + activity.searchResults.places.get(mposition).latitude);
            intent.putExtra("lon", "" + activity.searchResults.places.get(mposition).longitude);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
