/*
 * Draws list rows whose subject id counts as income in red and leaves other rows as SimpleAdapter
 * built them. The caller passes an id list alongside the row data, and getView reads it for each
 * row.
 */
package com.selnolix.hitv.finance.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

class EvectionAuditAdapter extends SimpleAdapter{
	Context context = null;
    /**
     * Subject ids supplied by the caller, read by getView to pick which rows to recolor.
     */
    List<Integer> index = null;
    public EvectionAuditAdapter(Context context,
            List<HashMap<String, String>> data, int resource, String[] from,
            int[] to,List<Integer> index) {
        super(context, data, resource, from, to);
        this.context = context;
        this.index = index;
    }
	@Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = super.getView(position, convertView, parent);
        // The row layout's root must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout l_view = (LinearLayout)view;
        // Position 0 is never recolored and row n reads index[n-1], so index runs one behind the
        // rows. Borrow, reimburse and income ids above 20 are drawn red.
        if(position > 0
        	&& (index.get(position - 1) == EvectionKm.KM_EVECTION_BORROW
        	|| index.get(position - 1) == EvectionKm.KM_EVECTION_REIMBURSE
        	|| index.get(position - 1) > 20)){
        	// Every child is cast to TextView, so the row layout may hold only text views; each
        	// column of a matching row turns red.
        	for(int i = 0;i < l_view.getChildCount();i++){
        		((TextView)l_view.getChildAt(i)).setTextColor(Color.RED);
        	}
        }
        return view;
    }
}
