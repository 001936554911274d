package cn.ralvitor.ecalendar.tools.mc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for picking a cycle, a period and a last date. Saved values come back as a JSON string
 * read through getSkinName().
 */
public class MCActivity extends EFragmentActivity {

   int cycle, period;
   int cycleIndex, monthValue, dayValue;

   TextView cycleText, periodText;
   TextView dateText;
   ChooseNumberDialog dateAdapter;
   WheelDatePickerDialog wheelPicker;
   private LinearLayout cycleLayout, periodLayout, lastDateLayout;
   private Button searchButton, resetButton;

   String[] cycleNames, periodNames;
   AppSettings preferences;
   Activity activity;

   boolean fromResult = false;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_mc);
      fromResult = getIntent().getBooleanExtra("fromResult", false);
      activity = this;
      preferences = AppSettings.getInstance(this);
      initViews();
      initData();
      initListeners();
   }

   private void initViews() {
      LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
      setTheme(rootLayout);
      cycleLayout = (LinearLayout) findViewById(R.id.ll_layout1);
      periodLayout = (LinearLayout) findViewById(R.id.ll_layout2);
      lastDateLayout = (LinearLayout) findViewById(R.id.ll_lastdate);
      cycleText = (TextView) findViewById(R.id.tv_textview1);
      periodText = (TextView) findViewById(R.id.tv_textview2);
      dateText = (TextView) findViewById(R.id.mc_d);
      searchButton = (Button) findViewById(R.id.mc_search);
      AppUtils.setButtonStyle(searchButton);
      resetButton = (Button) findViewById(R.id.mc_reset);

      Button backButton = (Button) findViewById(R.id.button_back);
      backButton.setOnClickListener(new CloseClickListener(this));
   }

   final void initData() {
      // Defaults used when nothing is saved. They index cycleNames and periodNames, so those
      // arrays need at least 5 and 3 entries.
      cycle = 4;
      period = 2;
      Calendar cal = Calendar.getInstance();
      try {
         String tempStr = preferences.getSkinName();
         if (!TextUtils.isEmpty(tempStr)) {
            JSONObject json = new JSONObject(tempStr);
            // optInt gives 0 for a missing key. A missing lastDate gives 0 millis, which is the
            // epoch, not today.
            cycle = json.optInt("cycle");
            period = json.optInt("period");
            cal.setTimeInMillis(json.optLong("lastDate"));
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      cycleIndex = cal.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3.
      monthValue = cal.get(Calendar.MONTH) + 1;
      dayValue = cal.get(Calendar.DAY_OF_MONTH);

      dateText.setText(
          cycleIndex + "-" + AppUtils.formatDateNumber(monthValue) + "-" + AppUtils.formatDateNumber(dayValue));
      cycleNames = getResources().getStringArray(R.array.mc_a);
      periodNames = getResources().getStringArray(R.array.mc_b);
      // A saved cycle or period outside the array bounds throws here.
      cycleText.setText(cycleNames[cycle]);
      periodText.setText(periodNames[period]);
   }

   private void initListeners() {
      lastDateLayout.setOnClickListener(new WheelDialogClickListener(this));
      searchButton.setOnClickListener(new SaveClickListener(this));
      resetButton.setOnClickListener(new ResetClickListener(this));
      cycleLayout.setOnClickListener(new CycleClickListener(this));
      periodLayout.setOnClickListener(new PeriodClickListener(this));
   }

   /**
    * Returns true when the given date, at the current time of day, is not after now. Today
    * therefore counts as not in the future. monthValue is 1-based.
    */
   final boolean isNotInFuture(int cycleIndex, int monthValue, int dayValue) {

      Calendar now = Calendar.getInstance();
      long nowTime = now.getTimeInMillis();
      // Only the date fields are replaced, so the time of day stays. A lenient Calendar rolls an
      // overflowing day forward: April 31 becomes May 1.
      now.set(Calendar.YEAR, cycleIndex);
      now.set(Calendar.MONTH, monthValue - 1);
      now.set(Calendar.DAY_OF_MONTH, dayValue);

      long currentTime = now.getTimeInMillis();
      return nowTime >= currentTime;
   }
}
