package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * 提醒item
 */
public class NoticeCard extends BaseCard implements View.OnClickListener, View.OnLongClickListener {

    private TextView titleView;
    private TextView addressView;
    private TextView countdownView;
    private TextView peopleView;
    private CalendarEvent noticeData;
    private View itemView;
    private LinearLayout peopleAddressLayout;
    private CustomCircleView circleView;
    private TextView timeView;
    private CalendarItemActions menuDialog;

    public NoticeCard(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        itemView = LayoutInflater.from(activity).inflate(R.layout.life_jili_card_notice_item, null);
        titleView = (TextView) itemView.findViewById(R.id.text_title);
        addressView = (TextView) itemView.findViewById(R.id.textView_address);
        countdownView = (TextView) itemView.findViewById(R.id.textView_cutdown_time);
        peopleView = (TextView) itemView.findViewById(R.id.textView_people);

        peopleAddressLayout = (LinearLayout) itemView.findViewById(R.id.ll_people_address);
        circleView = (CustomCircleView) itemView.findViewById(R.id.custom_circle);
        timeView = (TextView) itemView.findViewById(R.id.text_time);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        if (v == itemView && noticeData != null) {
            if (menuDialog == null)
                menuDialog = new CalendarItemActions(activity);

            menuDialog.viewItem(noticeData);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        // Unlike NoteCard, the long click is reported as consumed once the menu opens.
        if (v == itemView && noticeData != null) {
            if (menuDialog == null)
                menuDialog = new CalendarItemActions(activity);

            menuDialog.showActionMenu(noticeData, null, "");

            handled = true;
        }

        return handled;
    }

    /**
     * A null notice hides the card. lineType 2 uses color_fb69af and no people or address row;
     * other types use color_ff6060 and show the all-day label or a time, plus people and address.
     */
    public void bindNotice(CalendarEvent notice) {
        if (notice != null) {
            view.setVisibility(View.VISIBLE);

            noticeData = notice;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // Reset on every bind because the card is reused; only the lineType 2 branch can show
            // it again.
            countdownView.setVisibility(View.GONE);

            if (noticeData.lineType == 2) {
                peopleAddressLayout.setVisibility(View.GONE);
                circleView.setRoundColor(activity.getResources().getColor(R.color.color_fb69af));
                timeView.setTextColor(activity.getResources().getColor(R.color.color_fb69af));

                timeView.setText(AppUtils.formatTwoDigits(noticeData.startHour) + ":" + AppUtils.formatTwoDigits(noticeData.startMinute));

                String title = noticeData.title;
                // An empty title falls back to the sub-category name.
                if (TextUtils.isEmpty(title)) {
                    title = AppUtils.getSubCatName(activity, noticeData.subCatId);
                }
                titleView.setText(title);

                int countDownDay = noticeData.extraOffset;
                // The countdown shows only for 1 to 365 days; zero, negative values and 366 or
                // more stay hidden.
                if (countDownDay > 0 && countDownDay < 366) {
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setText(activity.getString(R.string.jujinhaiyou, countDownDay));
                }
            } else {
                circleView.setRoundColor(activity.getResources().getColor(R.color.color_ff6060));
                timeView.setTextColor(activity.getResources().getColor(R.color.color_ff6060));

                // When extraToggle2 is set, the all-day label replaces the time.
                if (noticeData.extraToggle2) {
                    timeView.setText(activity.getResources().getString(R.string.allday));
                } else {
                    timeView.setText(AppUtils.formatTwoDigits(noticeData.startHour) + ":" + AppUtils.formatTwoDigits(noticeData.startMinute));
                }

                // No image list is needed here; index 0 is the title and index 2 is the address.
                String[] strs = NotebookUtils.resolveNoteTitle(activity, noticeData, null);

                String title = strs[0];
                String address = strs[2];

                titleView.setText(title);

                int countPeople = NotebookUtils.countPeoples(noticeData);
                // The whole row is hidden only when there are no people and no address; otherwise
                // each part is hidden on its own.
                if (countPeople<=0 && TextUtils.isEmpty(address)) {
                    peopleAddressLayout.setVisibility(View.GONE);
                } else {
                    peopleAddressLayout.setVisibility(View.VISIBLE);
                    if (countPeople <= 0) {
                        peopleView.setVisibility(View.GONE);
                    } else {
                        peopleView.setVisibility(View.VISIBLE);
                        peopleView.setText(activity.getString(R.string.people_unit, countPeople));
                    }

                    if (TextUtils.isEmpty(address)) {
                        addressView.setVisibility(View.GONE);
                    } else {
                        addressView.setVisibility(View.VISIBLE);
                        addressView.setText(address);
                    }
                }
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** 同 bindNotice */
    public void setData(CalendarEvent notice) {
        bindNotice(notice);
    }
}
