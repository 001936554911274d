package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.almanac.AlmanacActivity;
import cn.ralvitor.ecalendar.tools.almanac.AlmanacGlyphs;
import cn.ralvitor.ecalendar.tools.almanac.ETAlmanacTextView;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Card showing the almanac for a date taken from JSON. A click opens AlmanacActivity with that
 * same date.
 */
public class AlmanacCard extends BaseCard implements View.OnClickListener{

	private ETADLayout layout;
	private ETAlmanacTextView tvTimeNong;
	private TextView tvYi, tvJi, tvNongli;
	private CnNongLiManager nongliManager;
	private int year, month, day;
	private int currentYear, currentMonth, currentDay;
	private int cId;
	private String pos;

	public AlmanacCard(Activity activity) {
		super(activity);
	}

	@Override
	protected View createContentView() {
		View view = inflater.inflate(R.layout.life_timeline_almanac_card, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nongliManager = new CnNongLiManager();
		Calendar current = Calendar.getInstance();
		currentYear = current.get(Calendar.YEAR);
		currentMonth = current.get(Calendar.MONTH) + 1;
		currentDay = current.get(Calendar.DAY_OF_MONTH);
		layout = (ETADLayout) view.findViewById(R.id.layout);
		tvTimeNong = (ETAlmanacTextView) view.findViewById(R.id.tv_time_nong);
		tvYi = (TextView) view.findViewById(R.id.tx_yi);
		tvJi = (TextView) view.findViewById(R.id.tx_ji);
		tvNongli = (TextView) view.findViewById(R.id.tv_nongli);
		layout.setOnClickListener(this);
	}
	
	/**
	 * If "almanac" is missing, visibility is left as it was. Missing year, month or date fields
	 * fall back to today. Any exception hides the card.
	 */
	public void bindAlmanac(JSONObject baseJSON, int position) {
		try {
			JSONObject almanacJSON = baseJSON.optJSONObject("almanac");
			if(almanacJSON != null) {
				setOuterVisibility(View.VISIBLE);
				year = almanacJSON.optInt("year", currentYear);
				month = almanacJSON.optInt("month", currentMonth);
				day = almanacJSON.optInt("date", currentDay);
				cId = almanacJSON.optInt("id", -1);
				// pos has the form "-1.<year><month><day>.<position>", with month and day passed
				// through formatTwoDigits.
				pos = "-1." + year + AppUtils.formatTwoDigits(month) + AppUtils.formatTwoDigits(day) + "." + position;
				layout.setAdInfo(-10000, 1, 0);
				layout.setCardInfo(cId, pos);
				StringBuffer sb = new StringBuffer();
				// Indices used: 0 gives the animal, 1 and 2 give month and day (1-based), 3 to 5
				// give the cyclical year, month and day, and 6 is a flag.
				long[] values = nongliManager.calGongliToNongli(year, month, day);
				sb.append(nongliManager.cyclicalm((int)values[3])).append(nongliManager.AnimalsYear((int)values[0]))
				.append(activity.getString(R.string.str_year)).append("  ");
				sb.append(weekdayName(year, month, day)).append("  ");
				sb.append(nongliManager.cyclicalm((int) values[4]) + activity.getString(R.string.str_month)).append("  ");
				sb.append(nongliManager.cyclicalm((int) values[5]) + activity.getString(R.string.str_day));
				tvNongli.setText(sb.toString());
				// Screens 500 px wide or less get size 22 when values[6] is 1 and 25 otherwise.
				// Wider screens change size only when the flag is 1.
				if(AppConstants.screenWidth <= 500) {
					if(values[6] == 1) {
						tvTimeNong.setTextSize(22);
					} else {
						tvTimeNong.setTextSize(25);
					}
				} else {
					if(values[6] == 1) {
						tvTimeNong.setTextSize(25);
					}
				}
				// Glyph arrays are indexed by the 1-based value minus one. A value of 0 throws,
				// and the outer catch then hides the card.
				String timeStr = (values[6] == 1 ? "\ue699" : "") + AlmanacGlyphs.monthGlyphs[(int)values[1] -1] + AlmanacGlyphs.dayGlyphs[(int)values[2] -1];
				tvTimeNong.setText(timeStr);
				// Only a two-entry result is shown. A blank entry, or any other length, shows
				// R.string.zanwu.
				String[] yijiStrings = AlmanacDatabase.getInstance(activity).getYiJi((int) values[4], (int) values[5]);
				if (yijiStrings.length == 2) {
					tvYi.setText(yijiStrings[0].trim().equals("") ? activity.getString(R.string.zanwu) : yijiStrings[0]);
					tvJi.setText(yijiStrings[1].trim().equals("") ? activity.getString(R.string.zanwu) : yijiStrings[1]);
				} else {
					tvYi.setText(activity.getString(R.string.zanwu));
					tvJi.setText(activity.getString(R.string.zanwu));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			setOuterVisibility(View.GONE);
		}
	}

	// 星期
	private String weekdayName(int y, int m, int d) {
		// Year 0 yields an empty string. DAY_OF_WEEK runs from 1 (Sunday) to 7, so day - 1 indexes
		// zhouY from 0 to 6.
		Calendar current = Calendar.getInstance();
		String week = "";
		if (y != 0) {
			current.set(y, m - 1, d, 10, 0);
			int day = current.get(Calendar.DAY_OF_WEEK);
			week = ApplicationManager.appContext.getResources().getStringArray(R.array.zhouY)[day - 1];
		}
		return week;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout) {
			layout.reportCardClick();
			Intent settingsintent = new Intent(activity, AlmanacActivity.class);
			settingsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			settingsintent.putExtra("year", year);
			settingsintent.putExtra("month", month);
			settingsintent.putExtra("date", day);
			settingsintent.putExtra("isFromHome", true);
			settingsintent.putExtra("md", 1);
			settingsintent.putExtra("c_id", cId);
			settingsintent.putExtra("pos", pos);
			activity.startActivity(settingsintent);
		}
	}
	

	/** 同 bindAlmanac */
	public void setData(JSONObject baseJSON, int position) {
		bindAlmanac(baseJSON, position);
	}
}
