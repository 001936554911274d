package cn.ralvitor.ecalendar.tools.wheel;

import android.view.View;

// 日历切换监听类
class CalendarToggleListener implements View.OnClickListener {
    final WheelDatePickerDialog dialog;
    
    CalendarToggleListener(WheelDatePickerDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Flips isLunar, converts year, month and day with the converter, then rebuilds the month and
     * day wheels for the new mode.
     */
    @Override
    public void onClick(View v) {
        if (dialog.isLunar) {
            // 切换到农历
            dialog.isLunar = false;
            dialog.refreshDisplay(); // 更新显示
            
            // 计算对应的农历日期
            long[] solarDate = dialog.converter.calGongliToNongli(dialog.year, dialog.month, dialog.day);
            // The converter returns year, month and day at indices 0 to 2 as longs. The year wheel
            // counts from BASE_YEAR, so year BASE_YEAR + 5 is item 5.
            dialog.year = (int) solarDate[0];
            dialog.month = (int) solarDate[1];
            dialog.day = (int) solarDate[2];
            
            // 更新滚轮值
            dialog.yearWheel.setCurrentItem(dialog.year - WheelDatePickerDialog.BASE_YEAR);
            
            // 更新月份滚轮
            dialog.monthWheel.setAdapter(new ArrayWheelAdapter<>(dialog.lunarMonthNames));
            // isLunar has already been flipped and the fields overwritten, so the count is for the
            // converted month in the new mode.
            int daysInMonth = dialog.getDaysInMonth(dialog.isLunar, dialog.year, dialog.month);
            // A 30-day month gets the long day-name list; any other count gets the short list.
            dialog.dayWheel.setAdapter(new ArrayWheelAdapter<>(daysInMonth == 30 ? dialog.lunarLongDayNames : dialog.lunarShortDayNames));
            
            // Positions are set after setAdapter so they index the new adapters. Month and day are
            // 1-based; wheel items are 0-based.
            dialog.monthWheel.setCurrentItem(dialog.month - 1);
            dialog.dayWheel.setCurrentItem(dialog.day - 1);
        } else {
            // 切换到公历
            if (!dialog.isLunar) {
                dialog.userSwitched = true;
            }
            dialog.isLunar = true;
            dialog.refreshDisplay(); // 更新显示
            
            // 计算对应的公历日期
            long[] lunarDate = dialog.converter.nongliToGongli(dialog.year, dialog.month, dialog.day, false);
            dialog.year = (int) lunarDate[0];
            dialog.month = (int) lunarDate[1];
            dialog.day = (int) lunarDate[2];
            
            // 更新滚轮值
            dialog.yearWheel.setCurrentItem(dialog.year - WheelDatePickerDialog.BASE_YEAR);
            
            // 更新月份滚轮
            dialog.monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
            int daysInMonth = dialog.getDaysInMonth(dialog.isLunar, dialog.year, dialog.month);
            // A 31-day month gives items 01日 to 31日.
            dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, daysInMonth, "%02d日"));
            
            dialog.monthWheel.setCurrentItem(dialog.month - 1);
            dialog.dayWheel.setCurrentItem(dialog.day - 1);
        }
    }
}
