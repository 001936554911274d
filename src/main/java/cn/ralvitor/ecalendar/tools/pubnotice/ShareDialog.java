package cn.ralvitor.ecalendar.tools.pubnotice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeDetail;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows a notice's scores and medal. Closing it tells ShareListener whether the share button was
 * used and which medal image was shown.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView headBgView;
    private ImageView closeButton;
    private ImageView medalView;
    private TextView totalScoreView;
    private TextView todayScoreView;
    private TextView tomorrowScoreView;
    private TextView shareView;
    private TextView descView;

    private int[] medalImages = {R.drawable.pic_medal0, R.drawable.pic_medal1,
            R.drawable.pic_medal2, R.drawable.pic_medal3, R.drawable.pic_medal4, R.drawable.pic_medal5};
    private int[] headBgImages = {R.drawable.bg_notice_share_dialog_head0, R.drawable.bg_notice_share_dialog_head1,
            R.drawable.bg_notice_share_dialog_head2, R.drawable.bg_notice_share_dialog_head3,
            R.drawable.bg_notice_share_dialog_head4, R.drawable.bg_notice_share_dialog_head5};
    private boolean shared = false;
    private int medalResId;
    private ShareListener listener;

    public ShareDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_public_notice_share);
        headBgView = (ImageView) findViewById(R.id.iv_head_bg);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        medalView = (ImageView) findViewById(R.id.iv_medal);
        totalScoreView = (TextView) findViewById(R.id.tv_total_score);
        todayScoreView = (TextView) findViewById(R.id.tv_today_score);
        tomorrowScoreView = (TextView) findViewById(R.id.tv_tomorrow_score);
        shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    public void bindScore(NoticeDetail noticeDetail) {
        totalScoreView.setText(context.getString(R.string.total_score) + noticeDetail.totalScore);
        // The add_score text is a format string that takes the score as its argument.
        todayScoreView.setText(String.format(context.getString(R.string.add_score), noticeDetail.todayScore));
        tomorrowScoreView.setText(String.format(context.getString(R.string.add_score), noticeDetail.tomorrowScore));

        // levels from 6 up share the highest medal
        if (noticeDetail.medalLevel < 6) {
            // medalImages and headBgImages both hold six entries at indexes 0 to 5. The level
            // picks the same index in both, so the medal and header always match.
            medalView.setImageResource(medalImages[noticeDetail.medalLevel]);
            headBgView.setBackgroundResource(headBgImages[noticeDetail.medalLevel]);
            // This is kept so dismiss can hand it to the listener. If bindScore never ran, the
            // listener gets 0.
            medalResId = medalImages[noticeDetail.medalLevel];
        } else {
            medalView.setImageResource(medalImages[5]);
            headBgView.setBackgroundResource(headBgImages[5]);
            medalResId = medalImages[5];
        }
        descView.setText(noticeDetail.desc);
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onShareResult(boolean result, int medalResId);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog with cancel(). Only the share button sets shared first, so
        // closing any other way reports false.
        if (v == closeButton) {
            cancel();
        } else if (v == shareView) {
            shared = true;
            cancel();
        }
    }

    /**
     * Android's cancel() ends in dismiss(), so the close button, the share button and a back press
     * all report here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onShareResult(shared, medalResId);
        }
        // This is reset so a later showing of the same dialog starts out as not shared.
        shared = false;
    }
}
