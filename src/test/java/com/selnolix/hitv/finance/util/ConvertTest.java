/*
 * Pins down FDate's comparison by day and its month-end handling, and Convertor's fixed-point
 * text, byte-slot, split and hex helpers.
 */
package com.selnolix.hitv.finance.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The date and fixed-point rules that every model class rests on. */
public class ConvertTest {

	static FDate date(int y, int m, int d, int hour) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence m - 1. Minutes are fixed and the hour varies, so
		// the tests can show that time of day is ignored.
		c.set(y, m - 1, d, hour, 30);
		return new FDate(c.getTime());
	}

	@Test
	public void datesCompareByDayAndClampToMonthEnd() {
		FDate d = date(2024, 1, 31, 9);
		assertTrue(d.equals(date(2024, 1, 31, 22).getDate()));
		assertFalse(d.equals(date(2024, 2, 1, 0).getDate()));
		FDate copy = d.clone();
		// setMonth keeps day 31 even in a shorter month, until modifyLastDay clamps it to
		// February's last day in a leap year. The original is unchanged, so clone makes a separate
		// copy.
		copy.setMonth(2);
		assertEquals(20240131, d.getValue());
		assertEquals(20240231, copy.getValue());
		copy.modifyLastDay();
		assertEquals(20240229, copy.getValue());
		assertEquals("20240229", copy.toNakedString());
		assertTrue(date(2023, 12, 31, 0).getValue() < date(2024, 1, 1, 0).getValue());
	}

	@Test
	public void fixedPointTextAndBlobSlots() {
		assertEquals("-0.05", Convertor.sumToString(-5));
		assertEquals("1234.50", Convertor.sumToString(123450));
		assertEquals("1.2345", Convertor.sumToString4(12345));
		// Parsing trims spaces and rounds half up at the dropped digit: " 3.456" becomes 346.
		assertEquals(346, Convertor.stringToSum(" 3.456"));
		assertEquals(12346, Convertor.stringToSum4("1.23456"));
		byte[] blob = new byte[24];
		Convertor.fromLong(-123456789012L, blob, 8);
		assertEquals(-123456789012L, Convertor.toLong(blob, 8, 8));
		assertEquals(0, Convertor.toLong(blob, 0, 8));
		// Empty fields are kept, including a trailing one.
		assertArrayEquals(new String[] { "a", "", "b", "" }, Convertor.split("a,,b,", ","));
		assertEquals("00ff10", Convertor.toHexString(new byte[] { 0, -1, 16 }));
	}
}
