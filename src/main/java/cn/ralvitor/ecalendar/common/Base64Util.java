package cn.ralvitor.ecalendar.common;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks), used for the auth_token
 * parameters of the API requests.
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
