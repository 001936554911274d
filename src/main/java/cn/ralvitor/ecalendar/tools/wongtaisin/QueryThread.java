package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.VerticalTextBean;

/**
 * Reads the sign off the UI thread. It reports 1001 with the bean when a row is found, and 1002
 * when there is no row or no cursor.
 */
class QueryThread extends Thread {

    final WongTaiSinView owner;

    QueryThread(WongTaiSinView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // random sign number from 1 to 100
        owner.qianId = owner.random.nextInt(100) + 1;
        // Selection arguments are strings, so the id is passed as text.
        Cursor mCursor = owner.queryById(owner.qianId + "");
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                VerticalTextBean p = new VerticalTextBean();
                // Indices follow WongTaiSinView.columns: 2 to 6 are the main fields, and 7 to 16
                // fill lines[0..9] in column order.
                p.extra = mCursor.getString(2);
                p.text = mCursor.getString(3);
                p.title = mCursor.getString(4);
                p.subtitle = mCursor.getString(5);
                p.remark = mCursor.getString(6);
                p.lines[0] = mCursor.getString(7);
                p.lines[1] = mCursor.getString(8);
                p.lines[2] = mCursor.getString(9);
                p.lines[3] = mCursor.getString(10);
                p.lines[4] = mCursor.getString(11);
                p.lines[5] = mCursor.getString(12);
                p.lines[6] = mCursor.getString(13);
                p.lines[7] = mCursor.getString(14);
                p.lines[8] = mCursor.getString(15);
                p.lines[9] = mCursor.getString(16);
                owner.handler.obtainMessage(1001, p).sendToTarget();
            } else {
                owner.handler.sendEmptyMessage(1002);
            }
            // Closed only after every field is copied. The bean holds plain strings, so it
            // outlives the cursor.
            mCursor.close();
        } else {
            owner.handler.sendEmptyMessage(1002);
        }
    }
}
