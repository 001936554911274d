package cn.ralvitor.ecalendar.common.libs;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's crypto helper, used for values stored locally (mode 1) and for sensitive request
 * fields such as passwords, phone numbers and uploaded data (modes 1 and 2). doTheEncrypt is
 * AES/ECB/PKCS5Padding with a 128-bit key of MD5("ecalendar-" + mode), and its output is Base64
 * without line breaks; doTheSecrypt reverses it. Both return "" when the input can't be processed.
 */
public class EcalendarLib {
	private static EcalendarLib instance;

	public static synchronized EcalendarLib getInstance() {
		if (instance == null) {
			instance = new EcalendarLib();
		}
		return instance;
	}

	/**
	 * The account server's base address.
	 */
	public String ab() {
		return "http://www.calendarhome.example/api";
	}

	public String doTheEncrypt(Context context, String text, int mode) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(mode));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String doTheSecrypt(Context context, String text, int mode) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(mode));
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static SecretKeySpec key(int mode) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(("ecalendar-" + mode).getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}
}
