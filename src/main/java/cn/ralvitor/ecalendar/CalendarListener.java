/*
 * Relays calendar callbacks into the owning MainCalendarFragment, reading and writing its
 * current-date fields and views directly. onDateChanged stores the new date and header text, and
 * shows or hides the back-to-today button when the date moves away from or back to today. It then
 * pushes the date to the day list, the week view or both, depending on the type and lunar codes,
 * and resizes the month pager. onDateSelected opens a note or record editor for a tapped day, and
 * onReset and onPageSelected handle the expand arrow and a guide that is shown once.
 */
package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.GuidePrefs;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;

import java.util.Calendar;

class CalendarListener implements ActionCallback {
    /**
     * Fragment whose fields every callback reads and writes; the listener keeps no state of its
     * own.
     */
    final MainCalendarFragment owner;

    CalendarListener(MainCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(int type, int lunar, int year, int month,
                              int date, String prefix, String middle, String suffix) {
        // The today comparison and the refresh calls below read these fields, so they must be
        // written first.
        owner.mCurrentYear = year;
        owner.mCurrentMonth = month;
        owner.mCurrentDay = date;
        owner.dateTextPrefix = prefix;
        owner.dateTextMiddle = middle;
        owner.dateTextSuffix = suffix;
        owner.updateDateText();

        if (owner.mCurrentDay == owner.todayDay
                && owner.mCurrentMonth == owner.todayMonth
                && owner.mCurrentYear == owner.todayYear) {
            // Acts only when visibility actually changes, so returning to today hides the button
            // and stops the today-point animation once, not on every later date change.
            if (owner.backTodayButton.getVisibility() != View.INVISIBLE) {
                owner.todayPointView.setVisibility(View.INVISIBLE);
                owner.todayPointView.clearAnimation();
                owner.backTodayButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Leaving today shows the button and starts the today animation only on the
            // hidden-to-visible transition. The back-to-today guide appears on the first such
            // transition, and its flag is then cleared so it is not shown again.
            if (owner.backTodayButton.getVisibility() != View.VISIBLE) {
                owner.backTodayButton.setVisibility(View.VISIBLE);

                if (GuidePrefs.getInstance(owner.getActivity())
                        .isBack2TodayGuide()) {
                    owner.showGuide(5);
                    GuidePrefs.getInstance(owner.getActivity())
                            .setBack2TodayGuide(false);
                }

                owner.startTodayAnimation();
            }
        }

        // Type 1 or lunar 1 refreshes the day list and the week view, and type 2 updates only the
        // week view. Any other combination skips both, so only the month rows below are updated.
        if (type == 1 || lunar == 1) {
            if (owner.dayListView != null) {
                // Cleared before use, so setDate and selectDate in this branch always receive
                // false.
                owner.refreshDayFlag = false;
                // With lunar 1 while pagerState is 1, the refresh is posted to the fragment's
                // handler as message 13 instead of being applied here, so the day list and week
                // view are left to that message.
                if (lunar == 1
                        && owner.pagerState == 1) {
                    owner.handler.sendEmptyMessageDelayed(13, 0);
                } else {
                    owner.dayListView.setDate(owner.mCurrentYear,
                            owner.mCurrentMonth,
                            owner.mCurrentDay,
                            owner.refreshDayFlag);
                    if (owner.weekViewController != null) {
                        owner.weekViewController.selectDate(owner.mCurrentYear,
                                owner.mCurrentMonth,
                                owner.mCurrentDay,
                                owner.refreshDayFlag);
                    }
                }
            }
        } else if (type == 2) {
            if (owner.weekViewController != null) {
                // Passes the flag's current value and clears it afterwards; the last argument is
                // true only when lunar is -1.
                owner.weekViewController.selectDate(owner.mCurrentYear,
                        owner.mCurrentMonth,
                        owner.mCurrentDay,
                        owner.refreshDayFlag, lunar == -1);
            }

            owner.refreshDayFlag = false;
        }

        // Runs for every type so the pager's row count follows the newly current month.
        if (owner.pagerView != null) {
            owner.pagerView.changeMonthRows(owner.mCurrentYear,
                    owner.mCurrentMonth);
        }
    }

    @Override
    public void onDateSelected(DayInfo date) {
        Intent intent;
        // Both dates are set on this one Calendar, which keeps the current time of day, so the
        // comparison reduces to whole days. Months arrive 1-based and are shifted to Calendar's
        // 0-based months.
        Calendar cal = Calendar.getInstance();
        cal.set(date.year, date.month - 1, date.day);
        long time1 = cal.getTimeInMillis();
        cal.set(owner.todayYear, owner.todayMonth - 1,
                owner.todayDay);
        long time2 = cal.getTimeInMillis();
        // A day strictly before today opens the rich-note editor, and today or any later day opens
        // the record editor with type 1. Both receive the selected year, 1-based month and day.
        if (time1 < time2) {
            intent = new Intent(owner.getActivity(),
                    AddRichNoteActivity.class);
        } else {
            intent = new Intent(owner.getActivity(),
                    AddRecordActivity.class);
            intent.putExtra("type", 1);
        }
        intent.putExtra("year", date.year);
        intent.putExtra("month", date.month);
        intent.putExtra("date", date.day);
        owner.startActivity(intent);
    }

    @Override
    public void onReset() {
        // Sets the fragment's flag, records the expand-arrow click with the stats helper, then
        // scrolls the pager with false.
        owner.shakeTriggered = true;
        UmengStats.homeStart(owner.getActivity(), "calendar", "arrowClick2Expand");
        owner.scrollPager(false);
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 shows guide 2 on the first visit only, clearing its preference flag
        // afterwards.
        if (position == 1
                && GuidePrefs.getInstance(owner.getActivity())
                .isWeek2CalendarGuide()) {
            owner.showGuide(2);
            GuidePrefs.getInstance(owner.getActivity())
                    .setWeek2CalendarGuide(false);
        }
    }

    @Override
    public void onToggle(boolean toggleOn) {
    }

}
