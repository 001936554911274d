package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class JieqiPrefs {
	private String preferenceName = "MyPreferencesJustForJieqi";
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	/**
	 * There is no cached instance here. Each caller opens the file with its own context, in
	 * multi-process mode on API 11 and above.
	 */
	public JieqiPrefs(Context context){
		preferences = context.getSharedPreferences(preferenceName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * 是否设置有节气提醒
	 * @return boolean
	 */
	public boolean isJieQiRemind(){
		// Reminders are on by default until explicitly turned off.
		return preferences.getBoolean("IsJieQiRemind", true);
	}
	
	/**
	 * 设置是否有节气提醒
	 */
	public void setJieQiRemind(boolean jieqiRemind) {
		editor.putBoolean("IsJieQiRemind", jieqiRemind);
		editor.commit();
	}
	
	/**
	 * 设置节气提醒上次提醒的日期
	 */
	public void setJieqiHasNoticeDate(String date) {
        editor.putString("JieqiHasNoticeDate", date);
        editor.commit();
    }

    /**
     * 获取节气提醒上次提醒的日期
     */
    public String getJieqiHasNoticeDate() {
        // An empty string means no reminder date has been recorded yet.
        return preferences.getString("JieqiHasNoticeDate", "");
    }
    
    /**
	 * 设置进入的背景id,若不进入背景页面，值为-1
	 */
	public void setJieqiRunBackgroundId(int position) {
		editor.putInt("JieqiRunBackgroundId", position);
		editor.commit();
	}

    /**
   	 * 获取进入的背景id,若不进入背景页面，值为-1
   	 */
	public int getJieqiRunBackgroundId() {
	   	// Returns -1 both when the value was never set and when the background page was not
	   	// entered.
	   	return preferences.getInt("JieqiRunBackgroundId", -1);
	}
}
