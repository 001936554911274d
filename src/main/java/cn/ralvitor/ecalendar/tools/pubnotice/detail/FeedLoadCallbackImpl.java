package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.os.Message;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeRank;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

import java.util.ArrayList;

class FeedLoadCallbackImpl implements PubNoticeCache.RankListCallback {
    final PublicNoticeDetailActivity activity;

    final int position;

    FeedLoadCallbackImpl(PublicNoticeDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResult(boolean success, int page, int total, int rankTotal, ArrayList<PubNoticeRank> ranks) {
        // Nothing is posted on failure. Message 101 carries the ranks in obj, the position in arg1
        // and rankTotal in arg2.
        if (success) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 101;
            msg.obj = ranks;
            msg.arg1 = this.position;
            msg.arg2 = rankTotal;
            msg.sendToTarget();
        }
    }
}
