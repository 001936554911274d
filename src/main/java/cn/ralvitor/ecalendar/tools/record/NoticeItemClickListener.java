package cn.ralvitor.ecalendar.tools.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.ListItem;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeManagerFragment owner;

    NoticeItemClickListener(NoticeManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos counts header views (spacer and banner). Subtracting them gives the adapter index,
        // and positions in the headers or footer fall outside the range and are ignored.
        int headerCount = owner.listView.getHeaderViewsCount();
        if ((pos - headerCount) >= 0 && (pos - headerCount) < owner.adapter.getItems().size()) {
            ListItem item = (ListItem) owner.adapter.getItems().get(pos - headerCount);
            if (item.itemType == 6) {
                Intent intent = new Intent(owner.getActivity(),
                        PublicNoticeMainActivity.class);
                owner.startActivity(intent);
                // Pinned public-notice items are unpinned once opened, and the list is redrawn.
                if (item.isPinned) {
                    item.isPinned = false;
                    owner.adapter.notifyDataSetChanged();
                }
            } else {
                Intent intent = new Intent(owner.getActivity(), UGCDataListActivity.class);
                // itemType becomes intent_pos, so it must stay within 0 to 5 for
                // UGCDataListActivity.
                intent.putExtra("intent_pos", item.itemType);
                owner.startActivity(intent);
            }
            // The label uses the 1-based adapter index. For example, pos 3 with 2 headers gives
            // "-1.2.2".
            switch (item.itemType){
                case 2:
                    StatisticsUtils.logEvent("click", -1201, 22, 0,"-1.2."+(pos-headerCount+1),"");
                    break;
                case 1:
                    StatisticsUtils.logEvent("click", -1202, 22, 0, "-1.2."+(pos-headerCount+1), "");
                    break;
                case 5:
                    StatisticsUtils.logEvent("click", -1203, 22, 0, "-1.2."+(pos-headerCount+1), "");
                    break;
                case 4:
                    StatisticsUtils.logEvent("click", -1204, 22, 0,"-1.2."+(pos-headerCount+1),"");
                    break;
                case 0:
                    StatisticsUtils.logEvent("click", -1205, 22, 0,"-1.2."+(pos-headerCount+1),"");
                    break;
                case 3:
                    StatisticsUtils.logEvent("click", -1206, 22, 0,"-1.2."+(pos-headerCount+1),"");
                    break;
                case 6:
                    StatisticsUtils.logEvent("click", -1209, 22, 0,"-1.2."+(pos-headerCount+1),"");
                    break;
            }
        }
    }
}
