package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.MediaItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.PeopleItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.ReferItem;
import cn.ralvitor.ecalendar.api.WeatherApi;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareEventImporter {

	/**
	 * Runs the import off the calling thread; results reach the caller only through the handler
	 * messages that ImportThread sends.
	 */
	public void importShareAsync(final Context ctx, final String key, final Handler handler) {
		new ImportThread(this, key, handler, ctx).start();
	}

	/**
	 * Fetches a shared item by key, turns it into a CalendarEvent and inserts it. Returns the
	 * inserted row id, or -1 on an empty reply, a status other than 1000, a JSON error, or a type
	 * or catid that is rejected.
	 */
	final int importShare(Context ctx, String key, final Handler handler) {
		int ret = -1;
		CalendarEvent event = null;
		Hashtable<String, String> post = new Hashtable<String, String>();

		post.put("app_key", "YOUR_APP_KEY");
		post.put("share_key", key);
		NetworkUtils.addCommonParams(ctx, post);

		String url = "https://www.calendar.example/api/query_share";
		String resStr = NetworkUtils.getApiClient().post(url, post);

		try {
			if (!TextUtils.isEmpty(resStr)) {
				JSONObject jsonRes = new JSONObject(resStr);
				// A reply with no status is read as 0, so it is treated like any other failure.
				int status = jsonRes.has("status") ? jsonRes.getInt("status") : 0;
				if (status == 1000) {
					final Calendar calendar = Calendar.getInstance();
					final int dy = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is 0-based, so 1 is added to match the 1-based months in the
					// JSON. For example, March gives 2 + 1 = 3.
					final int dm = calendar.get(Calendar.MONTH) + 1;
					final int dd = calendar.get(Calendar.DAY_OF_MONTH);
					final int dhh = calendar.get(Calendar.HOUR_OF_DAY);
					final int dmm = calendar.get(Calendar.MINUTE);

					event = new CalendarEvent();
					event.flag = 5;
					JSONObject jsonEvent = jsonRes.optJSONObject("data");

					if (jsonEvent != null) {
						// "content" is a JSON string inside "data". If it is missing or not valid
						// JSON, the exception is caught below and -1 is returned.
						JSONObject jsonContent = new JSONObject(jsonEvent.getString("content"));
						event.title = jsonContent.optString("title", "");
						event.note = jsonContent.optString("note", "");
						event.isRing = jsonContent.optInt("isRing", 0);
						event.isNormal = jsonContent.optInt("isNormal", 1);
						// Any start or notify field that is absent falls back to the current date
						// and time.
						event.startYear = jsonContent.optInt("syear", dy);
						event.startMonth = jsonContent.optInt("smonth", dm);
						event.startDate = jsonContent.optInt("sdate", dd);
						event.startHour = jsonContent.optInt("shour", dhh);
						event.startMinute = jsonContent.optInt("sminute", dmm);
						event.notifyYear = jsonContent.optInt("nyear", dy);
						event.notifyMonth = jsonContent.optInt("nmonth", dm);
						event.notifyDate = jsonContent.optInt("ndate", dd);
						event.notifyHour = jsonContent.optInt("nhour", dhh);
						event.notifyMinute = jsonContent.optInt("nminute", dmm);
						event.advance = jsonContent.optInt("advance", 0);
						event.cycle = jsonContent.optInt("cycle", 0);
						event.cycleWeek = jsonContent.optInt("cycleWeek", 0);
						event.data = jsonContent.optString("data", "");
						event.otherData = jsonContent.optString("otherData", "");

						// Subtracting 1 turns the 1-based JSON month back into a Calendar month.
						// For example, smonth 12 becomes Calendar.DECEMBER (11).
						calendar.set(
							event.startYear,
							event.startMonth - 1,
							event.startDate,
							event.startHour,
							event.startMinute);
						event.timeMillis = calendar.getTimeInMillis();
						event.extraTime = System.currentTimeMillis();

						int catid = 0;
						try {
							// A catid that is not numeric stays 0 rather than aborting the import.
							catid = Integer.valueOf(jsonEvent.optString("catid", "0"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						String type = "";
						if (jsonEvent.has("type")) type = jsonEvent.getString("type");

						// NOTE items are not scheduled. They are re-dated to now, lose ringing and
						// advance, and have today's weather merged into their data when it is
						// cached.
						if (type.equals("NOTE")) {
							event.lineType = 1;
							JSONObject weatherInfo = buildWeatherJson(ctx);
							if (weatherInfo != null) {
								WeatherBean today = new WeatherBean();
								today.parseWeather(event.data);
								today.weather = weatherInfo.getString("w");
								today.tempHigh = weatherInfo.getString("dt");
								today.tempLow = weatherInfo.getString("nt");
								today.city = weatherInfo.getString("city");
								event.data = today.toDataJson();
							}
							event.isRing = 0;
							event.startYear = dy;
							event.startMonth = dm;
							event.startDate = dd;
							event.startHour = dhh;
							event.startMinute = dmm;
							calendar.set(dy, dm - 1, dd, dhh, dmm);
							event.timeMillis = calendar.getTimeInMillis();
							event.notifyYear = dy;
							event.notifyMonth = dm;
							event.notifyDate = dd;
							event.notifyHour = dhh;
							event.notifyMinute = dmm;
							event.advance = 0;
						} else if (type.equals("FESTIVAL")) {
							event.lineType = 2;
							event.subCatId = catid;
						} else if (type.equals("EVENT")) {
							event.lineType = 8;
							event.subCatId = 8001;
							event.data = buildMediaExtra(ctx, event.data);
						} else if (type.equals("ALERT")) {
							// 5001 is inserted with lineType and subCatId left as they are. 5002,
							// 5017 and 5019 return -1 with nothing inserted and nothing posted.
							// Any other catid becomes lineType 8 with people and place data.
							switch (catid) {
							case 5001:
								break;
							case 5002:
							case 5017:
							case 5019:
								return ret;
							default:
								event.lineType = 8;
								event.subCatId = 8001;
								event.data = buildPeopleExtra(ctx, event.data);
								break;
							}
						} else if (type.equals("TODO")) {
							event.lineType = 4;
							event.subCatId = catid;
						} else if (type.equals("REC")) {
							event.lineType = 8;
							event.subCatId = catid;
						} else {
							// Unknown types return early, so nothing is inserted and the handler
							// receives no runnable.
							return ret;
						}

						ret = (int) CalendarDbManager.getInstance(ctx).insertCalendarEvent(event);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reminder is scheduled only after a successful insert, on the handler's thread, with
		// the id returned by the insert.
		if (ret != -1 && event != null && handler != null) {
			handler.post(new ScheduleAddRunnable(this, ctx, ret, event));
		}

		return ret;
	}

	/**
	 * Rebuilds the record data from the shared JSON, using only today's weather, peoples and
	 * place. If the data is not valid JSON, the record keeps only what was filled before parsing
	 * failed.
	 */
	private String buildPeopleExtra(Context ctx, String data) {
		CalendarRecordBean calendarRecordBean = new CalendarRecordBean();
		calendarRecordBean.recordBean = new DataRecordBean();
		try {
			JSONObject weatherInfo = buildWeatherJson(ctx);
			if (weatherInfo != null) {
				calendarRecordBean.recordBean.weather = weatherInfo.getString("w");
				calendarRecordBean.recordBean.temph = weatherInfo.getString("dt");
				calendarRecordBean.recordBean.templ = weatherInfo.getString("nt");
				calendarRecordBean.recordBean.city = weatherInfo.getString("city");
			}

			JSONObject jsonEvent = new JSONObject(data);
			// Peoples
			JSONArray peoplesArray = jsonEvent.optJSONArray("peoples");
			int size = peoplesArray != null ? peoplesArray.length() : 0;
			for (int i = 0; i < size; i++) {
				JSONObject eachPeople = peoplesArray.getJSONObject(i);
				PeopleItem peopleItem = new PeopleItem();
				peopleItem.name = eachPeople.optString("name", "");
				peopleItem.icon = eachPeople.optString("icon", "");
				peopleItem.email = eachPeople.optString("email", "");
				peopleItem.phone = eachPeople.optString("phone", "");
				try {
					peopleItem.uid = eachPeople.optLong("uid", 0L);
				} catch (Exception e) {
				}
				calendarRecordBean.recordBean.peoples.add(peopleItem);
			}
			// Place
			JSONObject place = jsonEvent.optJSONObject("place");
			if (place != null) {
				calendarRecordBean.recordBean.place.x = place.optString("x", "");
				calendarRecordBean.recordBean.place.y = place.optString("y", "");
				calendarRecordBean.recordBean.place.name = place.optString("name", "");
				calendarRecordBean.recordBean.place.address = place.optString("address", "");
				calendarRecordBean.recordBean.place.mapPicPath = place.optString("mapPicPath", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return calendarRecordBean.getRecordDataStr();
	}

	/**
	 * Like buildPeopleExtra, and it also reads medias, the end date, the all-day flag, refer and
	 * advances. Any exception stops parsing, and the fields filled so far are kept.
	 */
	private String buildMediaExtra(Context ctx, String data) {
		CalendarRecordBean calendarRecordBean = new CalendarRecordBean();
		calendarRecordBean.recordBean = new DataRecordBean();
		try {
			JSONObject weatherInfo = buildWeatherJson(ctx);
			if (weatherInfo != null) {
				calendarRecordBean.recordBean.weather = weatherInfo.getString("w");
				calendarRecordBean.recordBean.temph = weatherInfo.getString("dt");
				calendarRecordBean.recordBean.templ = weatherInfo.getString("nt");
				calendarRecordBean.recordBean.city = weatherInfo.getString("city");
			}

			JSONObject jsonEvent = new JSONObject(data);
			// Medias
			JSONArray mediasArray = jsonEvent.optJSONArray("medias");
			int size = mediasArray != null ? mediasArray.length() : 0;
			for (int i = 0; i < size; i++) {
				JSONObject eachMedia = mediasArray.getJSONObject(i);
				MediaItem mediaItem = new MediaItem();
				mediaItem.action = eachMedia.optString("action", "");
				// Media entries whose action is "D" are dropped entirely.
				if (!TextUtils.equals(mediaItem.action, "D")) {
					mediaItem.path = eachMedia.optString("path", "");
					mediaItem.text = eachMedia.optString("text", "");
					mediaItem.size = eachMedia.optString("size", "");
					mediaItem.media_id = eachMedia.optString("media_id", "");
					mediaItem.type = eachMedia.optInt("type", 1);
					mediaItem.name = eachMedia.optString("name", "");
					calendarRecordBean.recordBean.medias.add(mediaItem);
				}
			}
			// People
			JSONArray peoplesArray = jsonEvent.optJSONArray("peoples");
			size = peoplesArray != null ? peoplesArray.length() : 0;
			for (int i = 0; i < size; i++) {
				JSONObject eachPeople = peoplesArray.getJSONObject(i);
				PeopleItem peopleItem = new PeopleItem();
				peopleItem.name = eachPeople.optString("name", "");
				peopleItem.icon = eachPeople.optString("icon", "");
				peopleItem.email = eachPeople.optString("email", "");
				peopleItem.phone = eachPeople.optString("phone", "");
				try {
					peopleItem.uid = eachPeople.optLong("uid", 0L);
				} catch (Exception e) {
				}
				calendarRecordBean.recordBean.peoples.add(peopleItem);
			}
			// Place
			JSONObject place = jsonEvent.optJSONObject("place");
			if (place != null) {
				calendarRecordBean.recordBean.place.x = place.optString("x", "");
				calendarRecordBean.recordBean.place.y = place.optString("y", "");
				calendarRecordBean.recordBean.place.name = place.optString("name", "");
				calendarRecordBean.recordBean.place.address = place.optString("address", "");
				calendarRecordBean.recordBean.place.mapPicPath = place.optString("mapPicPath", "");
			}

			JSONObject ndate = jsonEvent.optJSONObject("nDate");
			if (ndate != null) {
				int year = ndate.optInt("year", 0);
				int month = ndate.optInt("month", 0);
				int date = ndate.optInt("date", 0);
				int hour = ndate.optInt("hour", 0);
				int minute = ndate.optInt("minute", 0);
				// The end date is set only when year, month and date are all non-zero. Hour and
				// minute default to 0. For example, {year:2020, month:5, date:1} gives midnight on
				// 1 May.
				if (date != 0 && month != 0 && year != 0) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, month - 1, date, hour, minute);
					calendarRecordBean.recordBean.end_date = calendar.getTimeInMillis();
				}
			}
			calendarRecordBean.recordBean.is_allday = jsonEvent.optInt("isAllDayTask", 0);

			// refer
			JSONObject refer = jsonEvent.optJSONObject("refer");
			if (refer != null) {
				calendarRecordBean.recordBean.refer = new ReferItem();
				calendarRecordBean.recordBean.refer.ref_type = refer.optString("ref_type", "");
				calendarRecordBean.recordBean.refer.ref_user_id = refer.optString("ref_user_id", "");
				calendarRecordBean.recordBean.refer.ref_data_id = refer.optString("ref_data_id", "");
			}

			// advances
			JSONArray advances = jsonEvent.optJSONArray("advances");
			int adsize = advances != null ? advances.length() : 0;
			// An empty or absent array leaves advances untouched. A non-numeric entry throws,
			// which keeps the earlier values and leaves the later slots at 0.
			if (adsize > 0) {
				calendarRecordBean.recordBean.advances = new long[adsize];
				for (int i = 0; i < adsize; i++) {
					calendarRecordBean.recordBean.advances[i] = advances.getLong(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return calendarRecordBean.getRecordDataStr();
	}

	/**
	 * Returns today's forecast from cached weather for the stored city. Returns null when nothing
	 * is cached, no forecast date starts with today's day-of-month label, or any step throws.
	 */
	private JSONObject buildWeatherJson(Context ctx) {
		JSONObject ret = null;
		try {
			final AppSettings settings = AppSettings.getInstance(ctx);
			final String cityKey = settings.getCityPairSecond();
			final String cityDis = settings.getCityPairFirst();
			WeatherInfo weatherInfo = WeatherApi.loadCachedWeather(ctx, cityKey);

			if (weatherInfo != null) {
				Calendar calendar = Calendar.getInstance();
				// Forecast dates are matched by prefix, so the label must be the day number
				// followed by the same suffix the forecast uses.
				String today = calendar.get(Calendar.DAY_OF_MONTH) + "日";
				calendar.get(Calendar.HOUR_OF_DAY);

				int i = 0;
				for (; i < weatherInfo.dayForecasts.size(); i++) {
					if (weatherInfo.dayForecasts.get(i).date.startsWith(today)) {
						break;
					}
				}

				if (i < weatherInfo.dayForecasts.size()) {
					final ForecastDay item = weatherInfo.dayForecasts.get(i);
					if (AppUtils.isDaytimeForecast(item)) {
						ret = new JSONObject();
						ret.put("w", item.dayType);
						// The unit is stripped in both spellings, so "28℃" and "28°C" are both
						// stored as "28".
						ret.put("dt", item.high.replace("°C", "").replace("℃", ""));
						ret.put("nt", item.low.replace("°C", "").replace("℃", ""));
						ret.put("fx", item.dayWindDirection);
						ret.put("fl", item.dayWindLevel);
						// The current temperature is included only for the daytime forecast.
						ret.put("nowt", weatherInfo.temperature);
						ret.put("city", cityDis);
					} else {
						ret = new JSONObject();
						ret.put("w", item.nightType);
						ret.put("dt", item.high.replace("°C", "").replace("℃", ""));
						ret.put("nt", item.low.replace("°C", "").replace("℃", ""));
						ret.put("fx", item.nightWindDirection);
						ret.put("fl", item.nightWindLevel);
						ret.put("city", cityDis);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
