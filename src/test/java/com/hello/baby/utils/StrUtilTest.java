/*
 * Checks StrUtil's relative-time labels against times counted back from the clock, its fallback
 * for old or unreadable strings, and the day names in its two chat and notice time formats.
 */
package com.hello.baby.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class StrUtilTest {

	/**
	 * The pattern drops milliseconds, so the parsed age can come out up to a second shorter than
	 * millis.
	 */
	private static String ago(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void formatShowsHowLongAgo() {
		assertEquals("刚刚", StrUtil.format(ago(10 * 1000)));
		// The extra 5 s keeps the age past the whole unit despite that lost second.
		assertEquals("5分钟前", StrUtil.format(ago(5 * 60 * 1000 + 5000)));
		assertEquals("3小时前", StrUtil.format(ago(3 * 3600 * 1000L + 5000)));
		assertEquals("2天前", StrUtil.format(ago(2 * 24 * 3600 * 1000L + 5000)));
		assertEquals("2014-06-01", StrUtil.format("2014-06-01 09:30:00"));
		assertEquals("不是时间", StrUtil.format("不是时间"));
	}

	@Test
	public void chatTimesNameTheDay() {
		Calendar c = Calendar.getInstance();
		// Today at 00:05, while seconds and milliseconds keep their current values.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 5);
		assertEquals("00:05", StrUtil.getTimestampString(c.getTimeInMillis()));
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals("昨天 00:05", StrUtil.getTimestampString(c.getTimeInMillis()));
		// A date in another year shows the full date and no time.
		c.set(2014, Calendar.JUNE, 1, 9, 30);
		assertEquals("2014年6月1日", StrUtil.getTimestampString(c.getTimeInMillis()));
		assertEquals("6月1日 09:30", StrUtil.getTeacherPublisTime("2014-06-01 09:30:00"));
		// Today's date, so getTeacherPublisTime sees the same day and names it 今天.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("今天 00:01", StrUtil.getTeacherPublisTime(today + " 00:01:00"));
	}
}
