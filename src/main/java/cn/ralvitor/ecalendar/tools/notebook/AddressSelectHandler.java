package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

import java.util.List;

/**
 * AddressSelectActivity的Handler
 */
class AddressSelectHandler extends Handler {

    private final AddressSelectActivity activity;

    AddressSelectHandler(AddressSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Handler() binds to the creating thread's Looper; worker threads post here rather than
     * touching views directly.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 定位成功
            case 2: {
                activity.hideKeyboard();
                activity.userAddressText.setText(activity.locationAddress);
                activity.selectedName = activity.locationAddress;
                // An empty keyword searches around the located lat and lon.
                activity.searchAddress("");
                break;
            }

            // 定位失败
            case 3:
                activity.userAddressText.setText(activity.getString(R.string.weather_locfindFailed));
                activity.loadingView.setVisibility(View.GONE);
                activity.loadingViewBottom.dialogView.setVisibility(View.GONE);
                break;
            // 无搜索结果
            case 4:
                activity.loadingView.setVisibility(View.GONE);
                activity.loadingViewBottom.dialogView.setVisibility(View.GONE);
                break;
            // 追加下一页结果
            case 5: {
                // Appends a later page without clearing or scrolling the list.
                List locationList = (List) msg.obj;
                activity.searchResults.places.addAll(locationList);
                activity.addressAdapter.notifyDataSetChanged();
                break;
            }
            // 6 shows the main loader, 7 hides the footer and 9 shows it while more pages remain.
            case 6:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 7:
                activity.loadingViewBottom.dialogView.setVisibility(View.GONE);
                break;
            // 重新开始搜索
            case 8: {
                activity.codeOne = 1;
                sendEmptyMessage(7);
                sendEmptyMessage(6);
                activity.searchAddress(activity.addressEdit.getText().toString().trim());
                break;
            }
            case 9:
                activity.loadingViewBottom.dialogView.setVisibility(View.VISIBLE);
                break;
            // 刷新第一页结果
            case 1000: {
                activity.loadingView.setVisibility(View.GONE);
                activity.loadingViewBottom.dialogView.setVisibility(View.GONE);
                activity.searchResults.places.clear();
                List locationList = (List) msg.obj;
                activity.searchResults.places.addAll(locationList);
                if (activity.addressAdapter == null) {
                    activity.addressAdapter = activity.new AddressAdapter();
                    activity.addressAdapter.setResults(activity.searchResults);
                    activity.searchListView.setAdapter(activity.addressAdapter);
                } else {
                    activity.addressAdapter.setResults(activity.searchResults);
                    activity.addressAdapter.notifyDataSetChanged();
                }
                activity.searchListView.smoothScrollToPosition(0);
                break;
            }
        }
    }
}
