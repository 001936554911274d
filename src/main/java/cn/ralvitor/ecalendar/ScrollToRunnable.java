package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.tools.life.LifeItemData;

class ScrollToRunnable implements Runnable {
    final LifeDayListView owner;

    ScrollToRunnable(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void run() {
        try {
            // Header views shift adapter positions, so their count is added.
            int pos = owner.adapter.findPosition(owner.year, owner.month, owner.day) + owner.listView.getHeaderViewsCount();
            // For today, the scroll target is the first type-21 item among today's items, counted
            // from the day's position.
            if (owner.day == owner.todayDay && owner.month == owner.todayMonth && owner.year == owner.todayYear) {
                int index = 0;

                int offset;
                for (offset = 0; owner.todayItems != null && offset < owner.todayItems.size(); ++offset) {
                    if (((LifeItemData) owner.todayItems.get(offset)).type == 21) {
                        index = offset;
                        break;
                    }
                }

                offset = 0;
                // index stays 0 when no type-21 item exists or when it is the first item. In that
                // case the row's current top, negated, is used as the offset.
                if (index == 0) {
                    offset = owner.listView.getHeaderOverlap(pos);
                }

                owner.listView.setSelectionFromTop(pos + index, -offset);
                if (owner.listener != null) {
                    owner.listener.onToggle(true);
                }
            } else {
                owner.listView.setSelection(pos);
                if (owner.listener != null) {
                    owner.listener.onToggle(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
