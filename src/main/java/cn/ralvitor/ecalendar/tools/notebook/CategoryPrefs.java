package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralvitor.ecalendar.common.ApplicationManager;

/**
 * The notebook group chosen last, offered again for the next note; -1 is the default group.
 */
public class CategoryPrefs {
	private static final String PREFS_NAME = "notebook_category";
	private static final String KEY_LAST_CATEGORY = "last_category_id";

	private static SharedPreferences prefs() {
		return ApplicationManager.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getLastCategoryId() {
		return prefs().getInt(KEY_LAST_CATEGORY, -1);
	}

	public static void setLastCategoryId(int categoryId) {
		prefs().edit().putInt(KEY_LAST_CATEGORY, categoryId).commit();
	}
}
