package cn.ralvitor.ecalendar.tools.record;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.search.SearchBarView;
import cn.ralvitor.ecalendar.tools.alarm.AlarmSettingActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.todo.TodoEditActivity;

/**
 * The back button and title are shown on onSearchStarted and hidden on onSearchShown.
 */
class AddMenuListener implements SearchBarView.SearchBarCallback {
    final UGCDataListActivity activity;

    AddMenuListener(UGCDataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchStarted() {
        activity.backButton.setVisibility(View.VISIBLE);
        activity.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchShown() {
        activity.backButton.setVisibility(View.INVISIBLE);
        activity.titleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAddClicked() {
        // The position picks the editor: 0, 1, 2, 4 and 5 are handled, and any other position does
        // nothing.
        if (activity.position == 0) {// 待办
            Intent intent = new Intent(activity.activity,
                    TodoEditActivity.class);
            activity.activity.startActivity(intent);
            StatisticsUtils
                    .logEvent("click", -1105, 22, 0, "-6", "");
        } else if (activity.position == 1) {// 记事
            Intent intent = new Intent(activity.activity,
                    AddRecordActivity.class);
            intent.putExtra("type", 1);
            // Stays -1 when the fragment is absent.
            int catId = -1;
            if (activity.scheduleFragment != null) {
                catId = activity.scheduleFragment.getCategoryId();
            }
            // -1, -2 and -32 are not passed on; only other ids preselect a category.
            if (catId != -1
                    && catId != -2
                    && catId != -32) {
                intent.putExtra("catId", catId);
            }
            activity.activity.startActivity(intent);
            StatisticsUtils.logEvent("click", -1103, 22,
                    0, "-3", "");

        } else if (activity.position == 2) {
            Intent intent = new Intent(activity.activity,
                    AddRichNoteActivity.class);
            int catId = -1;
            if (activity.noteFragment != null) {
                catId = activity.noteFragment.getGroupId();
            }
            if (catId != -1
                    && catId != -2
                    && catId != -32) {
                intent.putExtra("catId", catId);
            }
            activity.startActivity(intent);
            StatisticsUtils
                    .logEvent("click", -1104, 22, 0, "-2", "");
        } else if (activity.position == 5) {

            Intent intent = new Intent(activity.activity,
                    AddFestivalActivity.class);

            if (activity.festivalFragment != null) {
                // Tabs 0 and 1 both map to sub_catid 1003; other tabs add no sub_catid.
                switch (activity.festivalFragment.getCurrentPage()) {
                    case 0:
                    case 1:
                        intent.putExtra("sub_catid", 1003);
                        break;
                    case 2:
                        intent.putExtra("sub_catid",
                                1004);
                        break;
                    case 3:
                        intent.putExtra("sub_catid", 1005);
                        break;
                    default:
                        break;
                }
            }

            activity.activity.startActivity(intent);
            StatisticsUtils
                    .logEvent("click", -1106, 22, 0, "-7", "");
        } else if (activity.position == 4) {
            Intent intent = new Intent(activity.activity, AlarmSettingActivity.class);
            activity.activity.startActivity(intent);
            StatisticsUtils
                    .logEvent("click", -1107, 22, 0, "-5", "");
        }
    }


}
