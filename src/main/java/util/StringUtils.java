package util;

import game.MyLayer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text tools.
 */
public final class StringUtils {

	public static final String AUTO = "自动吃药";

	public static final String DROP = "丢弃";

	public static final String USE = "使用";

	public static final String menu_0 = "返回";

	public static final String menu_1 = "查看资料";

	public static final String menu_2 = "私聊";

	public static final String menu_3 = "加为好友";

	public static final String menu_4 = "发邮包";

	public static final String menu_5 = "切磋";

	public static final String menu_6 = "PK";

	public static final String menu_7 = "选择";

	public static final String menu_8 = "详情";

	public static final String menu_9 = "操作";

	public static final String menu_10 = "寻找";

	public static final String menu_11 = "收他为徒";

	public static final String menu_12 = "解除";

	public static final String menu_13 = "邀请入队";

	public static final String menu_14 = "PK记录";

	public static final String menu_15 = "删除[5000两]";

	public static final String menu_16 = "上一页";

	public static final String menu_17 = "下一页";

	public static int CFW;

	public static int NFW;

	public static int EFW;

	public static int FH;

	public static Font font;

	/** Calendar in the GMT+8 time zone */
	private static Calendar cal = Calendar.getInstance(TimeZone
			.getTimeZone("GMT+8"));

	/** Line break character */
	public static char strret = '\n';

	/**
	 * Byte array converted to UTF-8 character string.
	 * 
	 * @param bytes
	 *            byte array
	 * 
	 * @return UTF-8 character string
	 */
	public static final String BYTEtoUTF(byte[] bytes) {

		String s = null;

		try {

			s = new String(bytes, "UTF-8");

		} catch (Exception ex1) {
		}

		return s;
	}

	/**
	 * ISO-8859-1 character string converted to UTF-8.
	 * 
	 * @param s
	 *            ISO-8859-1 character string
	 * 
	 * @return UTF-8 character string
	 */
	public static final String ISOtoUTF(String s) {

		String utf = null;

		try {

			utf = new String(s.getBytes("ISO-8859-1"), "UTF-8");

		} catch (Exception ex) {
		}

		return utf;
	}

	/**
	 * Split string into lines at line breaks.
	 * 
	 * @param s
	 *            character string
	 * 
	 * @return a string array, after the packaging
	 */
	public static final String[] autoWrapString(String s) {

		return vectorToString(autoWrapStringV(s));
	}

	/**
	 * Packing string according to the pixel width.
	 * 
	 * @param s
	 *            character string
	 * 
	 * @param len
	 *            width in pixels
	 * 
	 * @return a string array, after the packaging
	 */
	public static final String[] autoWrapString(String s, int len) {

		String[] strings;

		if (s == null)

			strings = null;

		else {

			// One trailing line break is dropped so the text does not end with an empty line.
			if (s.endsWith(String.valueOf(strret)))

				s = s.substring(0, s.length() - 1);

			Vector vector = new Vector(4, 4);

			vector.removeAllElements();

			int width = 0;

			int swpos = 0;

			int i = 0;
			// width counts characters from swpos, not pixels. A line is closed at the last
			// character, at a break, or when the run including the current character exceeds len
			// pixels.
			while (i < s.length()) {

				width++;

				if ((i >= s.length() - 1)
						|| (s.substring(i, i + 1)
								.equals(String.valueOf(strret)))
						|| (font.substringWidth(s, swpos, width) > len)) {

					vector
							.addElement(s
									.substring(swpos,
											((i >= s.length() - 1) ? i + 1 : i)));

					// After a width overflow the current character starts the next line. After a
					// break it is skipped.
					swpos = (!s.substring(i, i + 1).equals(
							String.valueOf(strret)) ? i : i + 1);

					width = 1;
				}

				i++;
			}

			strings = vectorToString(vector);
		}

		return strings;
	}

	/**
	 * Split string into lines at line breaks.
	 */
	public static final Vector autoWrapStringV(String s) {

		int i = 0;

		int a = 0;

		Vector vector;

		if (s == null) {

			vector = null;

		} else {

			if (s.endsWith(String.valueOf(strret)))

				s = s.substring(0, s.length() - 1);

			vector = new Vector(4, 4);

			a = s.indexOf(strret);

			// Example: "a\nb\n" drops the trailing break, then yields ["a", "b"]. A null input
			// gives null.
			while ((a < s.length()) && (a != -1)) {

				vector.addElement(s.substring(i, a));

				i = a + String.valueOf(strret).length();

				a = s.indexOf(strret, i);
			}

			vector.addElement(s.substring(i));
		}

		return vector;
	}

	/**
	 * String color
	 * 
	 * @param s
	 *            text to color
	 * @param color
	 *            RGB code
	 * @return String format "[c=" + color + "]" + s + "[/c]"; color refers to
	 *         RGB code
	 */
	public static String colorStr(String s, String color) {
		return "[c=" + color + "]" + s + "[/c]";
	}

	/**
	 * String cut.
	 * 
	 * @param s
	 *            character string
	 * 
	 * @param len
	 *            length
	 * 
	 * @param flag
	 *            cut with ellipsis,true means enabled
	 * 
	 * @return the string after cut
	 */
	public static final String cutString(String s, int len, boolean flag) {

		int width = getFontWidth(s);

		// Keeps characters up to the first break (counted in) or up to the last one that still
		// fits in len.
		if (width > len) {

			int a = 0;

			int j = 0;

			int i = 0;
			while (i < s.length()) {

				j++;

				if (s.charAt(i) == strret) {

					a++;

					break;
				}

				if (font.substringWidth(s, 0, j) > len) {

					break;
				}

				a++;

				i++;
			}

			// no cut point found: keep nothing
			if (i >= s.length())
				a = 0;

			// The ellipsis is appended even when a is 0, which yields only "…".
			s = s.substring(0, a) + (flag ? "…" : "");
		}

		return s;
	}

	/**
	 * Format date time stamp.
	 * 
	 * @param tt
	 *            time millis,e.g. System.currentTimeMillis()
	 * @param pattern
	 *            date time stamp format,e.g. yyyy-MM-dd HH:mm:ss
	 */
	public static final String formatDateTime(long tt, String pattern) {

		return formatDateTime(new Date(tt), pattern);
	}

	/**
	 * Format date time stamp.
	 * 
	 * @param date
	 *            a date flag
	 * @param pattern
	 *            date time stamp format,e.g. yyyy-MM-dd HH:mm:ss
	 */
	public static final String formatDateTime(Date date, String pattern) {

		cal.setTime(date);

		if (pattern == null)

			pattern = "yyyy-MM-dd HH:mm:ss,ZZZ";

		// Tokens are replaced in this order. Once a value has been inserted, later tokens can
		// match digits inside it. "MM" goes before "mm" since the two are case-distinct.
		if (pattern.indexOf("yyyy") >= 0)

			pattern = replaceAll(pattern, "yyyy", String.valueOf(cal
					.get(Calendar.YEAR)));

		if (pattern.indexOf("MM") >= 0)

			pattern = replaceAll(pattern, "MM", zeroPadding(
					cal.get(Calendar.MONTH) + 1, 2));

		if (pattern.indexOf("dd") >= 0)

			pattern = replaceAll(pattern, "dd", zeroPadding(cal
					.get(Calendar.DATE), 2));

		if (pattern.indexOf("HH") >= 0)

			pattern = replaceAll(pattern, "HH", zeroPadding(cal
					.get(Calendar.HOUR_OF_DAY), 2));

		if (pattern.indexOf("mm") >= 0)

			pattern = replaceAll(pattern, "mm", zeroPadding(cal
					.get(Calendar.MINUTE), 2));

		if (pattern.indexOf("ss") >= 0)

			pattern = replaceAll(pattern, "ss", zeroPadding(cal
					.get(Calendar.SECOND), 2));

		if (pattern.indexOf("ZZZ") >= 0)

			pattern = replaceAll(pattern, "ZZZ", zeroPadding(cal
					.get(Calendar.MILLISECOND), 3));

		return pattern;
	}

	public static String getDataName(int id, int occp, String pngName) {
		String pre = getPath(id, occp);

		// Example: id 12, occp 23 and "a.png" give "role/123_a.png". Only the last digit of occp
		// is used.
		return pre + id + occp % 10 + "_" + pngName;
	}

	/**
	 * String pixel width.
	 * 
	 * @param s
	 *            character string
	 * 
	 * @return string pixel width
	 */
	public static final int getFontWidth(String s) {

		return font.stringWidth(s);
	}

	public static String getPath(int id, int occp) {

		return "role/";
	}

	/**
	 * 
	 * @param id
	 * @param occp
	 * @param starLevel
	 *            starlevel== lv/20
	 */
	public static String getPngName(int id, int occp, int starLevel) {
		// Example: starLevel 65 gives 3, and anything 100 or more is capped at 4, so the suffix is
		// "03" or "04".
		int a = starLevel / 20;
		final int maxLevel = 4;

		starLevel = a <= maxLevel ? a : maxLevel;

		// occp 大于 10 时级别固定为 5
		if (occp > 10)
			starLevel = 5;

		final String pre = getPath(id, occp);

		return pre + id + occp % 10
				+ (starLevel < 10 ? ("0" + starLevel) : String
						.valueOf(starLevel));
	}

	/**
	 * @param sort
	 *            阶级 3: 将 4: 英 5: 常
	 */
	public static String getSortName(int sort) {
		String rsl = "";
		switch (sort) {
		case 3:
			rsl = colorStr("<将>", "fd7500");
			break;
		case 4:
			rsl = colorStr("<英>", "fff02c");
			break;
		case 5:
			rsl = colorStr("<常>", "f5f5f5");
			break;
		}
		return rsl;
	}

	/**
	 * Initialize information for a font.
	 */
	public static void initFont() {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 14);

		CFW = font.stringWidth("我");

		EFW = font.stringWidth("W");

		NFW = font.stringWidth("9");

		// Line height adds one pixel per zoom step to the font height.
		FH = font.getHeight() + MyLayer.getZoom() * 1;
	}

	/**
	 * The current date.
	 * 
	 * @return the current date
	 */
	public static final String nowDate() {

		return formatDateTime(new Date(), "yyyy-MM-dd");
	}

	/**
	 * The current time.
	 * 
	 * @return the current time
	 */
	public static final String nowTime() {

		return formatDateTime(new Date(), "HH:mm:ss");
	}

	/**
	 * The current timestamp.
	 * 
	 * @return the current timestamp
	 */
	public static final String nowTimestamp() {

		return formatDateTime(new Date(), null);
	}

	/**
	 * The current timestamp.
	 * 
	 * @param pattern
	 *            date time stamp format,e.g. yyyy-MM-dd HH:mm:ss
	 * 
	 * @return the current timestamp
	 */
	public static final String nowTimestamp(String pattern) {

		return formatDateTime(new Date(), pattern);
	}

	/**
	 * Replace a character in a string of other characters.
	 * 
	 * @param str
	 *            character string
	 * 
	 * @param oldStr
	 *            the replaced string
	 * 
	 * @param newStr
	 *            character string after the replace
	 * 
	 * @return the replaced string
	 */
	public static final String replaceAll(String str, String oldStr,
			String newStr) {

		int a = 0;

		str.indexOf(oldStr, a);

		StringBuffer b = new StringBuffer();

		// Loops forever when oldStr is empty, because indexOf keeps returning a.
		while (true) {

			int c = str.indexOf(oldStr, a);

			if (c <= -1) {

				break;

			} else {

				b.append(str.substring(a, c)).append(newStr);

				a = c + oldStr.length();
			}
		}

		b.append(str.substring(a));

		return b.toString();
	}

	/**
	 * Segmentation string.
	 * 
	 * @param s
	 *            a string
	 * 
	 * @param sep
	 *            separator
	 * 
	 * @return the parts of the string that are followed by a separator
	 */
	public static String[] split(String s, String sep) {

		String[] strings;

		if (s == null) {

			strings = null;

		} else {

			Vector vector = new Vector(4, 4);

			int i = 0;

			int a = s.indexOf(sep);

			// Text after the last separator is dropped. Example: split("a,b,c", ",") gives ["a",
			// "b"].
			while ((a < s.length()) && (a != -1)) {

				vector.addElement(s.substring(i, a));

				i = a + sep.length();

				a = s.indexOf(sep, i);
			}

			strings = vectorToString(vector);
		}

		return strings;
	}

	public static String unescapeCDATA(String s) {
		String[] rep = { "&lt;", "&gt;", "&amp;", "&apos;", "&quot;" };
		boolean found;
		int i, j1, j2;
		char ch;
		StringBuffer b = new StringBuffer();
		j1 = 0;
		j2 = s.indexOf('&');
		while (j2 != -1) {
			b.append(s.substring(j1, j2));
			s = s.substring(j2);
			found = false;
			i = 0;
			do {
				if (s.startsWith(rep[i]))
					found = true;
				else
					i++;
			} while ((found == false) && (i < rep.length));
			// The index into rep matches the position in "<>&'\"", so both lists must stay in the
			// same order.
			if (found) {
				ch = "<>&'\"".charAt(i);
				b.append(ch);
				s = s.substring(rep[i].length());
				j1 = 0;
				j2 = s.indexOf('&');
			} else {
				System.err.println("Parsing error: wrong escape character");
				// Unknown entities keep no '&'. The rest of the text is copied as it is.
				s = s.substring(1);
				j2 = s.indexOf('&');
			}
		}
		b.append(s);
		return b.toString();
	}

	/**
	 * Vector array transfer string array.
	 * 
	 * @param v
	 *            Vector
	 * 
	 * @return array string array
	 */
	public static final String[] vectorToString(Vector v) {

		String[] strings;

		if (v == null) {

			strings = null;

		} else {

			int size = v.size();

			strings = new String[size];

			int i = 0;
			while (i < size) {

				strings[i] = (String) v.elementAt(i);

				i++;
			}
		}

		return strings;
	}

	/**
	 * Zero padding.
	 * 
	 * @param a
	 *            value
	 * 
	 * @param len
	 *            length
	 * 
	 * @return the string after zero padding
	 */
	private static final String zeroPadding(int a, int len) {

		StringBuffer b = new StringBuffer();

		String str = String.valueOf(a);

		int i = 0;
		// Values longer than len are returned unchanged.
		while (i < len - str.length()) {

			b.append("0");

			i++;
		}

		b.append(str);

		return b.toString();
	}
}
