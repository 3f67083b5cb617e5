/*
 * Backs a ListView with a list of string arrays and draws row 0 in bold as the header. Each
 * getView builds a new horizontal LinearLayout of TextViews from the layout array that
 * UIAdapter.getTableRowLayout derives from the given widths. Entry 0 of that array is the left
 * padding and entry i+1 is the width of cell i. clear and append change the rows and notify the
 * list so that it draws them again.
 */
package com.selnolix.hitv.finance.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格列表:第一行为标题,其余每行为一组单元格。
 * 列宽按320像素宽度给出,第一个数为行首的空白,其后依次为各列宽度。
 */
public class FinanceAdapter extends BaseAdapter {
	static private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	private Context context;
	private List<String[]> rows = new ArrayList<String[]>();
	/**
	 * The defaults are 60 for the left padding and a single column of 260.
	 */
	private int[] layout = UIAdapter.getTableRowLayout(new int[] { 60, 260 });

	public FinanceAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		// notifyDataSetChanged makes an attached ListView call getCount and getView again.
		rows.clear();
		notifyDataSetChanged();
	}

	public void setLayout(int[] widths) {
		layout = UIAdapter.getTableRowLayout(widths);
	}

	public void append(List<String[]> rows) {
		this.rows.addAll(rows);
		notifyDataSetChanged();
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call creates new views.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(layout[0], 0, 0, 0);
		String[] cells = rows.get(position);
		for (int i = 0; i < cells.length; i++) {
			TextView tv = new TextView(context);
			tv.setTextSize(UIAdapter.getTextSize());
			tv.setText(cells[i]);
			if (position == 0)
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			// Cells beyond the end of layout wrap their content instead of failing on the index.
			row.addView(tv, new LinearLayout.LayoutParams(i + 1 < layout.length ? layout[i + 1] : WC, WC));
		}
		return row;
	}
}
