/*
 * Keeps the screen size in static fields, 320x480 until initParams reads the display, and derives
 * sizes from it. Text size is height / 36, and the title and tool bars are each three times that,
 * so a height of 480 gives text 13, bars 39 and a table height of 480 - 39 - 39 = 402.
 */
package com.selnolix.hitv.finance.view;

import android.app.Activity;
import android.view.Display;

public class UIAdapter {

	public static int width = 320;
	public static int height = 480;

	public static void initParams(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	public static int getTextSize() {
		return getDefaultTextSize();
	}

	public static int getDefaultTextSize() {
		return height / 36;
	}

	public static int getTitleBarHeight() {
		return getTitlebartextSize() * 3;
	}

	public static int getTitlebartextSize() {

		return getTextSize();
	}

	public static int getToolBarHeight() {
		return getTitleBarHeight();
	}

	public static int getTableHeight() {
		return height - getToolBarHeight() - getTitleBarHeight();
	}

	public static int getEditWidth() {
		// Half the width in portrait and 15/27 otherwise, e.g. width 540 gives 300.
		return height > width ? width / 2 : width * 15 / 27;
	}

	public static int getLabelWidth() {
		return height > width ? width * 10 / 40 : width * 5 / 27;
	}

	/**
	 * Scales each value from a 320-unit design width to three quarters of the screen width and
	 * adds 10 to the last value. With width 320, the scale target is 240, so 160 becomes 120. src
	 * must not be empty, since the last index is used.
	 */
	public static int[] getTableRowLayout(int[] src) {
		int width = UIAdapter.width * 3 / 4;
		int[] res = new int[src.length];
		for(int i = 0; i < res.length; i++)
			res[i] = src[i] * width / 320;
		res[res.length - 1] += 10;
		return res;
	}

	/**
	 * Computes exactly what getTableRowLayout does.
	 */
	public static int[] getTableRowLayoutOfDetail(int[] src) {
		int awidth = UIAdapter.width * 3 / 4;
		int[] res = new int[src.length];
		for(int i = 0; i < res.length; i++)
			res[i] = src[i] * awidth / 320;
		res[res.length - 1] += 10;
		return res;
	}

}
