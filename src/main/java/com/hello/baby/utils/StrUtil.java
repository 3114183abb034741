package com.hello.baby.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Text helpers. Times from the server are "yyyy-MM-dd HH:mm:ss".
 */
public class StrUtil {

	private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String NAME_COLOR = "#60739A";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * A server time as the lists show it: 刚刚, 5分钟前, 3小时前, 2天前, and the date after 30
	 * days. A text that is no such time comes back as it is.
	 */
	public static String format(String dateTime) {
		Date date = parse(dateTime);
		if (date == null) {
			return dateTime;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * A server time for a teacher's chat row: 今天 09:30, 昨天 09:30 or 6月1日 09:30.
	 */
	public static String getTeacherPublisTime(String dateTime) {
		Date date = parse(dateTime);
		if (date == null) {
			return dateTime;
		}
		int days = daysAgo(date.getTime());
		String time = new SimpleDateFormat("HH:mm").format(date);
		if (days == 0) {
			return "今天 " + time;
		} else if (days == 1) {
			return "昨天 " + time;
		}
		return new SimpleDateFormat("M月d日 ").format(date) + time;
	}

	/**
	 * A message time in milliseconds for the chat lists: 09:30 today, 昨天 09:30, 6月1日 09:30 this
	 * year, 2014年6月1日 before.
	 */
	public static String getTimestampString(long msgTime) {
		Date date = new Date(msgTime);
		int days = daysAgo(msgTime);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (days == 1) {
			return new SimpleDateFormat("昨天 HH:mm").format(date);
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("M月d日 HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy年M月d日").format(date);
	}

	/**
	 * HTML of a reply: both names coloured, "A回复B：content".
	 */
	public static String initColorText(String name, String reName, String content) {
		return colorName(name) + "回复" + colorName(reName) + "：" + content;
	}

	/**
	 * HTML of a comment: the name coloured, "A：content".
	 */
	public static String initSingNameColorText(String name, String content) {
		return colorName(name) + "：" + content;
	}

	private static String colorName(String name) {
		return "<font color=\"" + NAME_COLOR + "\">" + name + "</font>";
	}

	private static Date parse(String dateTime) {
		if (isEmpty(dateTime)) {
			return null;
		}
		try {
			return new SimpleDateFormat(SERVER_TIME).parse(dateTime);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 0 when time is today, 1 when yesterday, 2 when earlier. */
	private static int daysAgo(long time) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		if (time >= start) {
			return 0;
		} else if (time >= start - 24 * 3600 * 1000L) {
			return 1;
		}
		return 2;
	}
}
