package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ZipExtractor;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Singleton over one shared static database handle. The handle is null when the file is missing,
 * ZipExtractor is not ready, or the open failed. In those cases every query returns null or its
 * empty default.
 */
public class AlmanacDatabase {
	private static SQLiteDatabase db;
	private static AlmanacDatabase instance = null;
	public String jxColumn = "jx";
	public String gzColumn = "gz";
	public String yiColumn = "yi";
	public String jiColumn = "ji";
	private String[] huangliColumns = new String[] {jxColumn, gzColumn, jiColumn, yiColumn	};
	private String versionTable = "version";
	private String idColumn = "id";
	private String versionCodeColumn = "versioncode";
	private String[] versionColumns = new String[] {idColumn, versionCodeColumn};

	private AlmanacDatabase(Context ctx) {
		File f = new File(AppConstants.rootDir + "etouch_ecalendar.db");
		if (f.exists()) {
			// While ZipExtractor is not ready, db stays null, and getInstance builds a new
			// instance on its next call.
			if(ZipExtractor.ready) {
				try {
					db = SQLiteDatabase.openDatabase(AppConstants.rootDir + "etouch_ecalendar.db", null, SQLiteDatabase.OPEN_READWRITE);
				} catch(Exception ex) {
					db = null;
				}
			} else {
				db = null;
			}
		}
	}

	//查询 梦 根节点
	public Cursor queryRootDreams(){
		if(db!=null) {
			return db.query("dream", DreamColumns.columns, "step=? and parentId=?"
					, new String[] { "1","0" }, null, null, "sort DESC");
		}
		return null;
	}
	//查询某一根节点下对应的 梦 及分类
	public Cursor queryStep2Dreams(int parentId){
		if(db!=null) {
			return db.query("dream", DreamColumns.columns, "step=? and parentId=?"
					, new String[] { "2",parentId+"" }, null, null, "sort DESC");
		}
		return null;
	}
	//查询 符合Query条件 梦的名称
	public Cursor queryDreamsByName(String Query){
		if(db!=null) {
			// Query is bound as-is to LIKE; callers must supply any % wildcards themselves.
			return db.query("dream", DreamColumns.columns, "step=? and name like ?"
					, new String[] { "3",Query }, null, null, "sort DESC");
		}
		return null;
	}
	//查询 某一节点下所有后代为梦名
	public Cursor queryStep3Dreams(int parentId){
		if(db!=null) {
			return db.query("dream", DreamColumns.columns, "step=? and parentId=?"
					, new String[] { "3",parentId+"" }, null, null, "sort DESC");
		}
		return null;
	}
	static class DreamColumns {
		public static final String [] columns = new String [] {"id","step","name","parentId","sort"};
	}

	/**
	 * A new instance is built whenever db is null or closed, so a close() or a failed open is
	 * retried on the next call.
	 */
	public static synchronized AlmanacDatabase getInstance(Context ctx) {
		boolean dbOpen = false;
		if(db != null) dbOpen = db.isOpen();
		if(instance == null || db == null || dbOpen == false) {
			instance = new AlmanacDatabase(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Clears both static fields, so the next getInstance opens the file again.
	 */
	public void close() {
		try{
			if(db != null) db.close();
			db=null;
			instance = null;
		} catch(Exception ex){
			
		}
	}

	/**
	 * Looks up jx = (djs - (CnYear - 2) % 12) % 12 and gz = djs % 60. Example: CnYear 2014, djs
	 * 125 gives minusYear 8, gz 5 and jx 117 % 12 = 9. Java's % keeps the sign, so a djs below
	 * minusYear gives a negative jx.
	 */
	public AlmanacDay getDayHuangli(int CnYear, int djs, Context ctx) {
		AlmanacDay dh = new AlmanacDay();
		try {
			int CnYear2012 = CnYear - 2;
			int minusYear = CnYear2012 % 12;
			int gz = djs % 60;
			djs = (djs - minusYear);
			djs = djs % 12;
			Cursor cursor = null;
			if (db != null) {
				cursor = db.query("huangli2012", huangliColumns, " jx = " + djs
						+ " and gz=" + gz, null, null, null, null);
			} else {
				// Without a database, this returns placeholder text instead of calling
				// fillWithNoData; the catch block uses the same text.
				dh.avoid = "暂无数据";
				dh.suitable = "暂无数据";
				return dh;
			}

			if (cursor != null && cursor.moveToFirst()) {
				// Indexes follow huangliColumns {jx, gz, ji, yi}: column 3 is yi (suitable) and
				// column 2 is ji (avoid).
				dh.suitable = cursor.getString(3);
				dh.avoid = cursor.getString(2);
			} else {
				dh.fillWithNoData(ctx);
			}

			if (cursor != null)
				cursor.close();
			else {
				dh.fillWithNoData(ctx);
			}
		} catch (Exception e) {
			dh.avoid = "暂无数据";
			dh.suitable = "暂无数据";
		}
		return dh;
	}

	/**
	 * Same key math as getDayHuangli. Returns {yi, ji}, with both "" when there is no database, no
	 * matching row, or an error.
	 */
	public String[] getYiJi(int nCurYear, int ZhiGanDay) {
		String[] yiJi = new String[2];
		yiJi[0] = "";
		yiJi[1] = "";
		try {

			int nCurYear2012 = nCurYear - 2;
			int minusYear = nCurYear2012 % 12;
			int gz = ZhiGanDay % 60;
			ZhiGanDay = (ZhiGanDay - minusYear);
			ZhiGanDay = ZhiGanDay % 12;

			Cursor cursor = null;
			if (db != null) {
				cursor = db.query("huangli2012", huangliColumns, " jx = "
						+ ZhiGanDay + " and gz=" + gz,
						null, null, null, null);
			} else {
				return yiJi;
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					yiJi[0] = cursor.getString(3);
					yiJi[1] = cursor.getString(2);
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yiJi;
	}

	public String[] getShiChenYiJi(int ZhiGanDay, int ShiChen) {
		String[] yiJi = new String[] { "", "" };
		try {

			ZhiGanDay = ZhiGanDay % 60;

			Cursor cursor = null;
			if (db != null) {
				// A null projection selects every column, so indexes 4 and 3 below depend on the
				// table's own column order.
				cursor = db.query("huanglishichen", null, " sc = " + ShiChen + " and gz="
						+ ZhiGanDay, null, null, null, null);
			} else {
				return yiJi;
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					yiJi[0] = cursor.getString(4);
					yiJi[1] = cursor.getString(3);
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yiJi;
	}

	/**
	 * Daily almanac from the first date to the end of its month, then whole months,
	 * then the first nCurDay2 days of the month after them.
	 */
	public ArrayList<AlmanacDay> getMonthHuangli(int nCurYear,
								int nCurMonth, int nCurDay,
								int nCurYear2, int nCurMonth2,
								int nCurDay2, CnNongLiManager cnNongLiManager, Context ctx) {
		ArrayList<AlmanacDay> ret = new ArrayList<AlmanacDay>();

		// The span picks how many months to fill: 28 days or fewer gives 1, up to 56 gives 2, up
		// to 84 gives 3, 85 to 100 gives 4, and over 100 gives 3. nCurYear2 and nCurMonth2 are
		// used only here; the last month filled follows from monthNum.
		int dis = AppUtils.getSpanDays(nCurYear, nCurMonth, nCurDay, nCurYear2,
				nCurMonth2, nCurDay2);
		int monthNum = 1;
		if (dis <= 28) {
			monthNum = 1;
		} else if (dis <= 56) {
			monthNum = 2;
		} else if (dis <= 84) {
			monthNum = 3;
		} else
			monthNum = 4;
		if (dis > 100)
			monthNum = 3;
		// Days left in the first month, counting the start day. Example: Jan 20 gives 31 - 20 + 1
		// = 12.
		int firstTestDays = AppUtils.getDaysInMonth(nCurYear, nCurMonth)
				- nCurDay + 1;
		AppUtils.logDebug("---1--- " + nCurYear + "年" + nCurMonth + "月" + " "
				+ " restDays: " + firstTestDays);
		fillMonthDays(ctx, ret, cnNongLiManager, firstTestDays, nCurYear,
				nCurMonth, nCurDay);
		AppUtils.logDebug("---1--- " + "size: "
				+ ret.size());

		for (int i = 1; i < monthNum; i++) {
			if (nCurMonth == 12) {
				nCurYear += 1;
				nCurMonth = 1;
			} else
				nCurMonth += 1;

			int totaldays = AppUtils.getDaysInMonth(nCurYear, nCurMonth);
			AppUtils.logDebug("---" + i + "--- " + nCurYear + "年" + nCurMonth
					+ "月" + " " + " restDays: " + totaldays);
			fillMonthDays(ctx, ret, cnNongLiManager, totaldays, nCurYear,
					nCurMonth, 1);
			AppUtils.logDebug("---" + i + "--- " + "size: "
					+ ret.size());
		}

		// The month after the last full month, with December rolling over to January of the next
		// year.
		if (nCurMonth == 12) {
			nCurYear += 1;
			nCurMonth = 1;
		} else
			nCurMonth += 1;

		AppUtils.logDebug("---End--- " + nCurYear + "年" + nCurMonth
				+ "月"
				+ " " + " restDays: "
				+ nCurDay2);
		fillMonthDays(ctx, ret, cnNongLiManager, nCurDay2, nCurYear,
				nCurMonth, 1);
		AppUtils.logDebug("---End--- " + "size: "
				+ ret.size());

		return ret;
	}

	/**
	 * @param index
	 *            cal from index-th day of this month
	 */
	private void fillMonthDays(Context appContext, ArrayList<AlmanacDay> outArray,
							   CnNongLiManager cnNongLiManager, int monthTotalDays,
							   int nDispCurYear, int nDispCurMonth, int index) {
		// Fills days index through index + monthTotalDays - 1, with no check against the month's
		// length.
		for (int i = 0; i < monthTotalDays; i++) {
			long result[] = cnNongLiManager.calGongliToNongli(nDispCurYear, nDispCurMonth,
							index + i);
			// Elements 4 and 5 of the conversion result are passed on as CnYear and djs.
			AlmanacDay dayHuangli = buildDayHuangli((int) result[4], (int) result[5], appContext);
			dayHuangli.year = nDispCurYear;
			dayHuangli.month = nDispCurMonth;
			dayHuangli.day = index+i;

			outArray.add(dayHuangli);
		}
	}

	/**
	 * Same lookup as getDayHuangli but without a try block. It leaves the AlmanacDay defaults when
	 * there is no database or no matching row.
	 */
	private AlmanacDay buildDayHuangli(int CnYear, int djs, Context ctx) {
		AlmanacDay dh = new AlmanacDay();
		int CnYear2012 = CnYear - 2;
		int minusYear = CnYear2012 % 12;
		int gz = djs % 60;
		djs = (djs - minusYear);
		djs = djs % 12;
		Cursor cursor = null;
		if (db != null) {
			cursor = db.query("huangli2012", huangliColumns, " jx = " + djs
					+ " and gz=" + gz, null, null, null, null);
		} else {
			return dh;
		}

		if (cursor != null && cursor.moveToFirst()) {
			dh.suitable = cursor.getString(3);
			dh.avoid = cursor.getString(2);
		}

		if (cursor != null)
			cursor.close();
		return dh;
	}

	/**
	 * Reads versioncode from the first row of the version table. Returns 0 when there is no
	 * database, the table is empty, or an error occurs.
	 */
	public int getVersion() {
		int v = 0;
		try {
			Cursor cursor = null;
			if (db != null) {
				cursor = db.query(versionTable, versionColumns, null, null, null,
						null, null);
			} else {
				return 0;
			}
			if (cursor != null && cursor.moveToFirst()) {
				v = cursor.getInt(1);
			}

			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
