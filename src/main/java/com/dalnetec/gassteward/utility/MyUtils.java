package com.dalnetec.gassteward.utility;

import android.Manifest;
import android.content.Context;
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

public class MyUtils {

	/**
	 * Formats tried, in order, when a date string is read: the server sends "yyyy-MM-dd HH:mm:ss",
	 * the pickers "yyyy-MM-dd HH:mm", statistics "yyyy-MM-dd" for days and "yyyy-MM" for months.
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM" };

	// ------------------------------------------------------------------ JSON

	/**
	 * A missing key, a JSON null or a null object gives "". Other values come back as text.
	 */
	public static String getString(JSONObject json, String key) {
		return json == null || json.isNull(key) ? "" : json.optString(key);
	}

	/**
	 * Like getString, but a value that isEntly rejects (missing, null, blank) gives "0".
	 */
	public static String getStringDefault0(JSONObject json, String key) {
		String s = getString(json, key);
		return isEntly(s) ? s : "0";
	}

	public static int getInt(JSONObject json, String key) {
		return getInt(json, key, 0);
	}

	/**
	 * Numbers and numeric text are both accepted; anything else gives defaultValue.
	 */
	public static int getInt(JSONObject json, String key, int defaultValue) {
		return json == null ? defaultValue : json.optInt(key, defaultValue);
	}

	/**
	 * A missing or unreadable value gives 0.
	 */
	public static double getDouble(JSONObject json, String key) {
		return json == null ? 0 : json.optDouble(key, 0);
	}

	public static float getFloat(JSONObject json, String key, float defaultValue) {
		return json == null ? defaultValue : (float) json.optDouble(key, defaultValue);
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
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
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
	 * Reads date with the first matching DATE_FORMATS entry; null when nothing matches.
	 */
	private static Date parseDate(String date) {
		if (!isEntly(date)) {
			return null;
		}
		for (String format : DATE_FORMATS) {
			Date d = new SimpleDateFormat(format, Locale.CHINA).parse(date.trim(), new ParsePosition(0));
			if (d != null) {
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
	 * Device id sent as the uuid header: the SIM serial where it may be read, else ANDROID_ID.
	 */
	public static String getSimSerialNumber(Context context) {
		String id = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
				&& context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		}
		if (!isEntly(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
