package com.dalnetec.gassteward.utility;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalnetec.gassteward.model.DeviceDataTimeModel;

import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MyUtils {

	private static final String DEVICE_DATA = "DEVICE_DATA";

	/**
	 * Formats tried, in order, when a date string from the server or the UI is read. The server
	 * sends "yyyy-MM-dd HH:mm:ss"; statistics send "yyyy-MM-dd" for days and "yyyy-MM" for months.
	 */
	private static final String[] DATE_FORMATS = {
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd",
			"yyyy-MM",
			"yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm",
			"yyyy/MM/dd" };

	// ------------------------------------------------------------------ JSON

	/**
	 * A missing key, a JSON null or a null object gives "". Other values come back as text, so a
	 * number 5 gives "5" and a nested object gives its JSON.
	 */
	public static String getString(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * Like getString, but a value that isEntly rejects (missing, null, blank) gives "0".
	 */
	public static String getStringDefault0(JSONObject json, String key) {
		String s = getString(json, key);
		return isEntly(s) ? s : "0";
	}

	/**
	 * A missing or unreadable value gives 0.
	 */
	public static int getInt(JSONObject json, String key) {
		return getInt(json, key, 0);
	}

	/**
	 * Numbers and numeric text are both accepted; "12.7" gives 12. Anything else gives
	 * defaultValue.
	 */
	public static int getInt(JSONObject json, String key, int defaultValue) {
		Object value = getValue(json, key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			String s = value.toString().trim();
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				try {
					double d = Double.parseDouble(s);
					if (!Double.isNaN(d) && !Double.isInfinite(d)) {
						return (int) d;
					}
				} catch (NumberFormatException e1) {
					// falls through to the default
				}
			}
		}
		return defaultValue;
	}

	/**
	 * A missing, unreadable, NaN or infinite value gives 0, so BigDecimal.valueOf never fails on
	 * the result.
	 */
	public static double getDouble(JSONObject json, String key) {
		Object value = getValue(json, key);
		double d = 0;
		if (value instanceof Number) {
			d = ((Number) value).doubleValue();
		} else if (value != null) {
			try {
				d = Double.parseDouble(value.toString().trim());
			} catch (NumberFormatException e) {
				d = 0;
			}
		}
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return 0;
		}
		return d;
	}

	/**
	 * A missing, unreadable, NaN or infinite value gives defaultValue.
	 */
	public static float getFloat(JSONObject json, String key, float defaultValue) {
		Object value = getValue(json, key);
		float f = defaultValue;
		if (value instanceof Number) {
			f = ((Number) value).floatValue();
		} else if (value != null) {
			try {
				f = Float.parseFloat(value.toString().trim());
			} catch (NumberFormatException e) {
				f = defaultValue;
			}
		}
		if (Float.isNaN(f) || Float.isInfinite(f)) {
			return defaultValue;
		}
		return f;
	}

	/**
	 * Text of a reading whose parameter is paramKey. The text itself when present, "无数据" when
	 * the parameter exists but has no text, and "-" when there is no parameter at all.
	 */
	public static String getParString(JSONObject json, String paramKey, String textKey) {
		String text = getString(json, textKey);
		if (isEntly(text)) {
			return text;
		}
		if (isEntly(getString(json, paramKey))) {
			return "无数据";
		}
		return "-";
	}

	private static Object getValue(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.opt(key);
	}

	// ------------------------------------------------------------------ text

	/**
	 * True when the text has content: null, blank and "null" are all rejected.
	 */
	public static boolean isEntly(String str) {
		if (str == null) {
			return false;
		}
		String s = str.trim();
		return s.length() > 0 && !"null".equalsIgnoreCase(s);
	}

	/**
	 * A count above max is shown as max followed by "+", e.g. 120 with 99 gives "99+".
	 */
	public static String shortStr(int count, int max) {
		if (count > max) {
			return max + "+";
		}
		return String.valueOf(count);
	}

	/**
	 * Label of a reading: "name(unit)", or just the name when there is no unit. A missing name
	 * gives "-".
	 */
	public static String getParameters(String name, String unit) {
		if (!isEntly(name)) {
			return "-";
		}
		if (isEntly(unit)) {
			return name + "(" + unit + ")";
		}
		return name;
	}

	/**
	 * Same label for a collected parameter. Its name is dataTimeName, or paramName when that is
	 * empty.
	 */
	public static String getParameters(DeviceDataTimeModel model) {
		if (model == null) {
			return "-";
		}
		String name = isEntly(model.getDataTimeName()) ? model.getDataTimeName() : model.getParamName();
		return getParameters(name, model.getDataUnit());
	}

	// ------------------------------------------------------------------ dates

	/**
	 * Now in the given pattern, e.g. "yyyy-MM-dd" gives "2018-03-15".
	 */
	public static String getTime(String format) {
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat(format, Locale.CHINA);
		} catch (Exception e) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		}
		return sdf.format(new Date());
	}

	/**
	 * Today moved by the given months and then days, as "yyyy-MM-dd". (0, -9) is nine days ago,
	 * (-5, 0) five months ago and (0, 1) tomorrow.
	 */
	public static String getBeforeDataTime(int months, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/**
	 * date, read with format, moved by the given months and then days, and written back with the
	 * same format. ("2018-03-01", "yyyy-MM-dd", 1, 0) gives "2018-04-01". An empty date gives ""
	 * and an unreadable one is returned unchanged.
	 */
	public static String getBeforeDataTime(String date, String format, int months, int days) {
		if (!isEntly(date)) {
			return "";
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			sdf.setLenient(false);
			Date d = sdf.parse(date.trim());
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.MONTH, months);
			c.add(Calendar.DAY_OF_MONTH, days);
			return sdf.format(c.getTime());
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * Short list time without year and seconds: "2018-03-15 08:30:00" gives "03-15 08:30".
	 */
	public static String subDate(String date) {
		return formatDate(date, "MM-dd HH:mm");
	}

	/**
	 * Full time: "2018-03-15 08:30:00.0" gives "2018-03-15 08:30:00".
	 */
	public static String subDateNo(String date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Time of day for a one-day curve: "2018-03-15 08:30:00" gives "08:30".
	 */
	public static String subDatemmhh(String date) {
		return formatDate(date, "HH:mm");
	}

	/**
	 * Day label without year: "2018-03-15" gives "03-15".
	 */
	public static String subDateMMDD(String date) {
		return formatDate(date, "MM-dd");
	}

	/**
	 * Month number for a monthly label: "2018-03" gives "03".
	 */
	public static String subDateMM(String date) {
		return formatDate(date, "MM");
	}

	/**
	 * Date only: "2018-03-15 08:30:00" gives "2018-03-15".
	 */
	public static String subDateYYYYMMDD(String date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	/**
	 * Alarm list time with year but without seconds: "2018-03-15 08:30:00" gives
	 * "2018-03-15 08:30".
	 */
	public static String strToDate(String date) {
		return formatDate(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * date moved by the given minutes, in the server's "yyyy-MM-dd HH:mm:ss" form so it can be sent
	 * back as a query time. An empty date gives "" and an unreadable one is returned unchanged.
	 */
	public static String dateAddMinutes(String date, int minutes) {
		if (!isEntly(date)) {
			return "";
		}
		Date d = parseDate(date);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MINUTE, minutes);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
	}

	/**
	 * Duration from start to end such as "1天2小时5分钟", or "30秒" under a minute. An empty or
	 * unreadable end means the alarm is still running, so now is used. An unreadable start gives
	 * "", and an end before the start counts as no time.
	 */
	public static String getDateDifference(String startDate, String endDate) {
		Date start = parseDate(startDate);
		if (start == null) {
			return "";
		}
		Date end = parseDate(endDate);
		if (end == null) {
			end = new Date();
		}
		long seconds = (end.getTime() - start.getTime()) / 1000;
		if (seconds < 0) {
			seconds = 0;
		}
		long days = seconds / 86400;
		long hours = (seconds % 86400) / 3600;
		long minutes = (seconds % 3600) / 60;
		if (days == 0 && hours == 0 && minutes == 0) {
			return seconds + "秒";
		}
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		if (minutes > 0) {
			sb.append(minutes).append("分钟");
		}
		return sb.toString();
	}

	/**
	 * Reads date with the first matching DATE_FORMATS entry, or as epoch milliseconds or seconds
	 * when it is all digits. Null when nothing matches.
	 */
	private static Date parseDate(String date) {
		if (!isEntly(date)) {
			return null;
		}
		String s = date.trim();
		if (s.matches("\\d{10}|\\d{13}")) {
			long t = Long.parseLong(s);
			return new Date(s.length() == 10 ? t * 1000 : t);
		}
		for (String format : DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(s, pos);
			// Trailing text is allowed only after a complete time, e.g. the ".0" of a timestamp.
			if (d != null && (pos.getIndex() == s.length() || format.endsWith("ss"))) {
				return d;
			}
		}
		return null;
	}

	/**
	 * date rewritten in the output pattern. An empty date gives "" and an unreadable one is
	 * returned unchanged.
	 */
	private static String formatDate(String date, String outFormat) {
		if (!isEntly(date)) {
			return "";
		}
		Date d = parseDate(date);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(outFormat, Locale.CHINA).format(d);
	}

	// ------------------------------------------------------------------ device

	/**
	 * Device id sent as the uuid header. The SIM serial is used when it may be read, then
	 * ANDROID_ID, then a random id kept in DEVICE_DATA so it stays the same. Never null and never
	 * throws; a null context gives "".
	 */
	public static String getSimSerialNumber(Context context) {
		if (context == null) {
			return "";
		}
		String id = null;
		try {
			// From Android 10 the SIM serial is reserved for privileged apps and throws.
			if (Build.VERSION.SDK_INT < 29
					&& context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					id = tm.getSimSerialNumber();
				}
			}
		} catch (Exception e) {
			id = null;
		}
		if (!isEntly(id)) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		if (!isEntly(id)) {
			try {
				SharedPreferences share = context.getSharedPreferences(DEVICE_DATA, Context.MODE_PRIVATE);
				id = share.getString("uuid", "");
				if (!isEntly(id)) {
					id = UUID.randomUUID().toString();
					share.edit().putString("uuid", id).commit();
				}
			} catch (Exception e) {
				id = "";
			}
		}
		// Header values may hold printable ASCII only.
		return id == null ? "" : id.trim().replaceAll("[^\\x21-\\x7e]", "");
	}
}
