/*
 * Converts long fixed-point amounts to and from decimal text, packs longs into big-endian bytes
 * and back, splits strings on a literal separator and hex-encodes bytes; the methods keep no state
 * and do not depend on each other.
 */
package com.selnolix.hitv.finance.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 转换工具:定点金额与文字、8字节整数与字节数组、字符串分割、十六进制。
 */
public class Convertor {

	// 两位小数的定点数(金额以分为单位,利率为百分数×100)
	public static String sumToString(long sum) {
		// For example, 12345 gives 123.45 and -5 gives -0.05. toPlainString never switches to
		// exponent notation.
		return BigDecimal.valueOf(sum, 2).toPlainString();
	}

	// 四位小数的定点数(基金净值)
	public static String sumToString4(long sum) {
		return BigDecimal.valueOf(sum, 4).toPlainString();
	}

	public static long stringToSum(String text) {
		// The text is scaled by 100 and rounded half away from zero, so 1.005 gives 101 and -1.005
		// gives -101. Text that is not a number throws NumberFormatException.
		return new BigDecimal(text.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	public static long stringToSum4(String text) {
		return new BigDecimal(text.trim()).movePointRight(4).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	// 从offset处读取len个字节的整数,高位在前
	public static long toLong(byte[] buf, int offset, int len) {
		long value = 0;
		for (int i = 0; i < len; i++)
			value = (value << 8) | (buf[offset + i] & 0xff);
		return value;
	}

	// 在offset处写入8个字节,高位在前,与toLong互逆
	public static void fromLong(long value, byte[] buf, int offset) {
		for (int i = 7; i >= 0; i--) {
			// The cast keeps the low byte, and the loop fills from the last slot backwards, so
			// bytes 0,0,0,0,0,0,1,2 hold 258.
			buf[offset + i] = (byte) value;
			value >>= 8;
		}
	}

	// 分割字符串,保留所有空字段(包括末尾的)
	public static String[] split(String text, String separator) {
		// Pattern.quote makes characters such as "." or "|" literal. For example, "a,,b," split on
		// "," gives four fields, the last of them empty.
		return text.split(Pattern.quote(separator), -1);
	}

	public static String toHexString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
