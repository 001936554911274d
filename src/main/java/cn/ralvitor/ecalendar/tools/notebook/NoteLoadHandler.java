package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

class NoteLoadHandler extends Handler {
    final NoteBookFragment fragment;

    NoteLoadHandler(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the activity is gone or finishing.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;

        switch (msg.what) {
            // Page result: arg1 is the page, data "isHasNextPage" is the more-pages flag, and obj
            // is the item list. loading is cleared even when obj is null.
            case 4: {
                // 取消 loading 状态
                fragment.loading = false;

                // 获取记事数据
                int pageNumber = msg.arg1;
                fragment.currentPage = pageNumber;

                Bundle bd = msg.getData();
                fragment.hasNextPage = bd.getBoolean("isHasNextPage");

                ArrayList<CalendarEvent> pageItems
                        = (ArrayList<CalendarEvent>) msg.obj;
                if (pageItems != null) {
                    if (pageNumber <= 1)
                        fragment.notes.clear();
                    fragment.notes.addAll(pageItems);
                }

                // 去掉与前一个日期头相同的日期头，并标记其前一项
                boolean duplicateFound = false;
                // Each later header is compared with the previous header. The
                // first one with the same extraNum1 and extraNum2 is removed, and the item before
                // it gets extraEnabled3. At most one is removed per message.
                CalendarEvent lastHead = null;
                for (int i = 0, size = fragment.notes.size(); i < size && !duplicateFound; i++) {
                    CalendarEvent event = fragment.notes.get(i);
                    if (event.extraLevel == 3) {
                        if (lastHead == null) {
                            lastHead = event;
                        } else if (lastHead.extraNum1 == event.extraNum1
                                && lastHead.extraNum2 == event.extraNum2) {
                            fragment.notes.get(i - 1).extraEnabled3 = true;
                            lastHead = event;
                            duplicateFound = true;
                        } else {
                            lastHead = event;
                        }
                    }
                }
                if (duplicateFound) {
                    fragment.notes.remove(lastHead);
                }

                // 更新列表
                if (pageNumber <= 1)
                    fragment.refreshList();
                else
                    fragment.refreshAdapter();

                break;
            }

            // Cases 3 and 2 only redraw and leave notes unchanged.
            case 3: {
                fragment.refreshAdapter();
                break;
            }

            case 2: {
                fragment.refreshList();
                break;
            }
        }
    }
}
