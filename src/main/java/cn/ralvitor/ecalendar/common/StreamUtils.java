package cn.ralvitor.ecalendar.common;

import java.nio.charset.Charset;

/**
 * Sort keys for names: each character becomes its initial, so "张三" gives "ZS" and "Tom" gives
 * "TOM". A Chinese character's initial is its pinyin initial, found from its GB2312 position (the
 * frequent characters of GB2312's first level); a name starting with anything else (a digit, a sign,
 * a rare character) gives "#", which sorts after every letter.
 */
public class StreamUtils {
	// Start of each initial's range in GB2312 (row * 100 + column), for the letters below.
	private static final int[] RANGE_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
	private static final Charset GB2312 = Charset.forName("GB2312");

	public String lookup(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		StringBuilder key = new StringBuilder();
		String text = name.trim();
		for (int i = 0; i < text.length(); i++) {
			char initial = initialOf(text.charAt(i));
			if (initial == 0) {
				if (i == 0) {
					return "#";
				}
				key.append(text.charAt(i));
			} else {
				key.append(initial);
			}
		}
		return key.toString();
	}

	/** The initial of a letter or a Chinese character, or 0. */
	private char initialOf(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return Character.toUpperCase(c);
		}
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < INITIALS.length; i++) {
			if (code >= RANGE_STARTS[i] && code < RANGE_STARTS[i + 1]) {
				return INITIALS[i];
			}
		}
		return 0;
	}
}
