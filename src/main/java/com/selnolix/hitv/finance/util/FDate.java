/*
 * Holds a calendar day as a year, a 1-based month and a day. It is built from a Date through the
 * default-zone Calendar, and getDate turns it back into local midnight of that day. The setters
 * store values unchecked, so code that shifts a month or year should call modifyLastDay before
 * getDate. getValue packs the day into a yyyymmdd int that is used for ordering, equality and
 * hashing.
 */
package com.selnolix.hitv.finance.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期(年月日),与java.util.Date并用。月份为1-12。
 * setYear/setMonth/setDay只是赋值,日期超出月末时由modifyLastDay修正。
 */
public class FDate implements Cloneable {
	private int year;
	private int month;
	private int day;

	public FDate(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		year = c.get(Calendar.YEAR);
		// Calendar months run from 0, hence the +1 here and the -1 in getDate and modifyLastDay.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	public static FDate now() {
		return new FDate(new Date());
	}

	// 当天零点
	public Date getDate() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is 00:00:00.000 local time. The Calendar
		// is lenient, so an out-of-range day rolls forward: 2023-2-30 becomes 2 March.
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	// 用于比较先后的整数:yyyymmdd
	public int getValue() {
		// For example, 2025-4-30 gives 20250430. The order holds only while month and day stay
		// within their ranges.
		return year * 10000 + month * 100 + day;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	// 日期超过当月最后一天时改为最后一天
	public void modifyLastDay() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// For example, 2024-2-31 becomes 2024-2-29 and 2025-2-31 becomes 2025-2-28. A day already
		// in range is left as it is.
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (day > last)
			day = last;
	}

	public FDate clone() {
		try {
			// A shallow copy is enough because every field is an int. The catch cannot run because
			// the class implements Cloneable.
			return (FDate) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	// 无分隔符的日期,可用于文件名
	public String toNakedString() {
		return String.format("%04d%02d%02d", year, month, day);
	}

	// 与Date或FDate比较年月日
	public boolean equals(Object o) {
		if (o instanceof Date)
			o = new FDate((Date) o);
		return o instanceof FDate && ((FDate) o).getValue() == getValue();
	}

	public int hashCode() {
		return getValue();
	}

	public String toString() {
		// No zero padding is added, so 5 January 2025 prints as 2025-1-5, where toNakedString
		// gives 20250105.
		return year + "-" + month + "-" + day;
	}
}
