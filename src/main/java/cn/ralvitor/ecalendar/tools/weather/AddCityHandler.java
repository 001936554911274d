package cn.ralvitor.ecalendar.tools.weather;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar2.R;

class AddCityHandler extends Handler {

    private final AddCityActivity activity;

    AddCityHandler(AddCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.cityAdapter == null) {
                    activity.cityAdapter = activity.new CityAdapter();
                    activity.cityGrid.setAdapter(activity.cityAdapter);
                } else {
                    activity.cityAdapter.notifyDataSetChanged();
                }
                // Nine cities is the limit; the add tile is hidden once the list reaches it.
                if (activity.cityList.size() == 9) {
                    activity.cityAdapter.setShowAddItem(false);
                }
                break;

            // Messages 9 and 10 switch the refresh button between the cancel and refresh icons.
            case 9:
                activity.btn_refresh.setImageResource(R.drawable.icon_cancle);
                break;

            case 10:
                activity.btn_refresh.setImageResource(R.drawable.ic_fun_refresh);
                break;

            default:
                break;
        }
    }
}
