/*
 * Keeps the gesture password as a lowercase hex SHA-1 digest in private shared preferences, next
 * to an in-memory unlocked flag. savePassword and checkPassword both pass the pattern through
 * digest, so only the same point string matches. isLocked combines the stored password with the
 * flag. clearPassword turns locking off without touching the flag, while reset also drops the
 * flag.
 */
package cn.ralvitor.ecalendar.tools.locked;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * 记事本的手势密码：保存密码的摘要，核对输入的手势，并记住本次运行是否已解锁。
 * 手势写成经过的点的序号串，如 "0125"（3×3 的点从左上按行编号 0 到 8）。
 */
public class LockManager {
	private static final String PREFS_NAME = "gesture_lock";
	private static final String KEY_PASSWORD = "password";

	private final SharedPreferences prefs;
	/** 本次运行已解锁 */
	private boolean unlocked = false;

	public LockManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 是否设了手势密码 */
	public boolean hasPassword() {
		return !TextUtils.isEmpty(prefs.getString(KEY_PASSWORD, ""));
	}

	/** 是否开启了手势密码 */
	public boolean isEnabled() {
		return hasPassword();
	}

	/** 开启了手势密码且本次运行还没解锁 */
	public boolean isLocked() {
		return isEnabled() && !unlocked;
	}

	/** 本次运行解锁 */
	public void unlock() {
		unlocked = true;
	}

	/** 删除手势密码 */
	public void clearPassword() {
		prefs.edit().remove(KEY_PASSWORD).commit();
	}

	/** 删除手势密码并回到未解锁状态，重新设置密码前调用 */
	public void reset() {
		clearPassword();
		unlocked = false;
	}

	/** 保存新的手势密码 */
	public void savePassword(String pattern) {
		prefs.edit().putString(KEY_PASSWORD, digest(pattern)).commit();
	}

	/** 手势是否与保存的密码一致 */
	public boolean checkPassword(String pattern) {
		// Fails whenever no password is stored, before any digest is computed.
		return hasPassword() && digest(pattern).equals(prefs.getString(KEY_PASSWORD, ""));
	}

	private static String digest(String pattern) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] bytes = md.digest(pattern.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0–255, so -1 becomes "ff"; the 20 digest
				// bytes give 40 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If the algorithm or charset is unavailable, the raw pattern is used, the same way
			// for saving and for checking.
			return pattern;
		}
	}
}
