package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.common.PublicNoticePunchView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公共日程卡片
 */
public class PublicNoticeCard extends BaseCard implements View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private TextView subText;
    private TextView timeText;
    private ImageView finishImage;
    private PublicNoticeItem item;
    private PublicNoticePunchView punchView;

    public PublicNoticeCard(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.life_public_notice_item, null);
        titleView = (TextView) rootView.findViewById(R.id.textView_title);
        contentView = (TextView) rootView.findViewById(R.id.textView_content);
        punchView = (PublicNoticePunchView) rootView.findViewById(R.id.public_punch_view);
        subText = (TextView) rootView.findViewById(R.id.text_sub);
        finishImage = (ImageView) rootView.findViewById(R.id.image_finish);
        timeText = (TextView) rootView.findViewById(R.id.text_time);
        return rootView;
    }

    /**
     * The listener is attached only in bindItem. A non-numeric sid throws inside the try, so the
     * click silently does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == rootView) {
            try {
                if (item != null) {
                    Intent intent = new Intent(activity, PublicNoticeDetailActivity.class);
                    intent.putExtra("id", Long.parseLong(item.sid));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * A null item hides the whole card.
     */
    public void bindItem(PublicNoticeItem item) {
        if (item != null) {
            view.setVisibility(View.VISIBLE);
            this.item = item;
            rootView.setOnClickListener(this);

            timeText.setText(AppUtils.twoDigits(this.item.hour) + ":" + AppUtils.twoDigits(this.item.minute));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subText.getLayoutParams();
            // Reset on every bind because the view is reused. Only the punch row sets the 3 dp
            // margin.
            params.bottomMargin = 0;
            // Status 1 treats remark as a JSON array of punch timestamps. Unparseable remark
            // leaves times null, and it is passed on as null.
            if (this.item.status == 1) {
                JSONArray times = null;
                if (!TextUtils.isEmpty(this.item.remark)) {
                    try {
                        times = new JSONArray(this.item.remark);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The punch row appears only when both remindTime and allDay are positive.
                if (this.item.remindTime > 0 && this.item.allDay > 0) {
                    params.bottomMargin = AppUtils.dpToPx(activity, 3);
                    punchView.setVisibility(View.VISIBLE);
                    punchView.setPunchData(times, this.item.remindTime, this.item.allDay, this.item.flag);
                } else {
                    punchView.setVisibility(View.GONE);
                }

                if (hasPunchToday(this.item)) {
                    finishImage.setVisibility(View.VISIBLE);
                } else {
                    finishImage.setVisibility(View.GONE);
                }

            } else if (this.item.status == 2) {
                punchView.setVisibility(View.GONE);
                if (hasPunchToday(this.item)) {
                    finishImage.setVisibility(View.VISIBLE);
                } else {
                    finishImage.setVisibility(View.GONE);
                }
            } else {
                finishImage.setVisibility(View.GONE);
                punchView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(this.item.title)) {
                titleView.setText(activity.getResources().getString(R.string.public_notice));
            } else {
                titleView.setText(this.item.title);
            }

            // The ringtone field is what is shown as the body text here.
            if (!TextUtils.isEmpty(this.item.ringtone)) {
                contentView.setText(this.item.ringtone);
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
            // repeatMode is the count formatted into public_notice_canyu.
            subText.setText(String.format(activity.getResources().getString(R.string.public_notice_canyu), AppUtils
                    .formatCount(this.item.repeatMode)));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * True when any timestamp in remark falls on the item's year, month and day in the device time
     * zone. Calendar.MONTH is 0-based, hence the +1. Empty or invalid JSON gives false.
     */
    private boolean hasPunchToday(PublicNoticeItem item) {
        if (!TextUtils.isEmpty(item.remark)) {
            try {
                JSONArray times = new JSONArray(item.remark);
                if (times.length() > 0) {
                    Calendar c = Calendar.getInstance();
                    for (int i = 0; i < times.length(); i++) {
                        c.setTimeInMillis(times.optLong(i));
                        if (c.get(Calendar.YEAR) == item.year && (c.get(Calendar.MONTH) + 1) == item.month
                                && c.get(Calendar.DAY_OF_MONTH) == item.day) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /** 同 bindItem */
    public void setData(PublicNoticeItem item) {
        bindItem(item);
    }
}
