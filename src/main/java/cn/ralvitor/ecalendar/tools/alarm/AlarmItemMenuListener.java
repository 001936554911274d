package cn.ralvitor.ecalendar.tools.alarm;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.bean.ReminderItem;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.NoticeDialog;
import cn.ralvitor.ecalendar.common.ScreenshotUtils;
import cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles the long-press menu of one alarm row; option numbers 1 to 4 pick share, alarm edit,
 * delete or detail edit.
 */
class AlarmItemMenuListener implements NoticeDialog.OptionSelectedListener {
    final ItemLongClickListener owner;
    final int position;
    final NoticeDialog dialog;

    AlarmItemMenuListener(ItemLongClickListener owner, int position, NoticeDialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onOptionSelected(int option) {
        // The item is read once, when the option is chosen; the delete callback below reuses this
        // item and the stored position.
        final ReminderItem item = owner.fragment.alarmItems.get(position);
        switch (option) {
            case 1: {
                // 分享
                owner.fragment.shareHelper = new ShareDialog(owner.fragment.activity);
                owner.fragment.shareHelper.setShareInfo(owner.fragment.getString(R.string.app_name3), owner.fragment.getAlarmDescription(item), AppConstants.tempDir + "shot.jpg", "");
                owner.fragment.shareHelper.setImagePath(item.serverId);
                owner.fragment.shareHelper.show();
                // runOnUiThread runs the capture at once when already on the UI thread, and
                // otherwise posts it; the result goes to the fragment's handler with what 12.
                owner.fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 屏幕截图
                        ScreenshotUtils.capture(owner.fragment.activity, owner.fragment.handler, 12);
                    }
                });
                dialog.cancel();
                break;
            }
            // 修改本地闹钟
            case 2: {
                // Only items with subCatId 5001 open the alarm settings screen; any other item
                // just closes the menu.
                if (item.subCatId == 5001) {
                    Intent intent = new Intent(owner.fragment.activity, AlarmSettingActivity.class);
                    intent.putExtra("alarmId", item.id);
                    // Cases 2 and 4 both use request code 89, so the result cannot be told apart
                    // by code.
                    owner.fragment.activity.startActivityForResult(intent, 89);
                }
                dialog.cancel();
                break;
            }
            // 删除
            case 3: {
                // The menu closes before the confirmation appears, so both are never on screen
                // together.
                dialog.cancel();
                ConfirmDialog confirmDialog = new ConfirmDialog(owner.fragment.activity);
                confirmDialog.setTitle(R.string.notice);
                confirmDialog.setMessage(R.string.alarm_delete);
                confirmDialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order: delete the item, drop the same row from the list, then notify the
                        // adapter so it never sees a count that disagrees with the list.
                        owner.fragment.updateAlarm(item);
                        owner.fragment.alarmItems.remove(position);    // 从列表中移除
                        owner.fragment.adapter.notifyDataSetChanged();
                        owner.fragment.refreshView();
                    }
                });
                // A null listener lets Cancel only close the dialog.
                confirmDialog.setNegativeButton(R.string.btn_cancel, null);
                confirmDialog.show();
                break;
            }
            case 4: {
                // 编辑
                Intent intent = new Intent(owner.fragment.activity, NoticeDetailActivity.class);
                intent.putExtra("dataId", item.id);
                intent.putExtra("catId", item.catId);
                intent.putExtra("isRing", item.isRing);
                owner.fragment.activity.startActivityForResult(intent, 89);
                dialog.cancel();
                break;
            }
            default:
                break;
        }
    }
}
