/*
 * Lets ArrayAdapter inflate and recycle the rows, then overwrites each row's text and icon from
 * its item.
 */
package com.fendavan.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each LeftNavigationItem of the sliding left nav as its icon beside its title.
 */
public class PWLeftNavListAdapter extends ArrayAdapter<LeftNavigationItem> {

	public PWLeftNavListAdapter(Context context, int textViewResourceId, List<LeftNavigationItem> items) {
		// The shown caller passes 0 as the text view id, so ArrayAdapter treats the whole row
		// layout as the TextView that getView casts.
		super(context, android.R.layout.simple_list_item_1, textViewResourceId, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		LeftNavigationItem item = getItem(position);
		view.setText(item.getTitle());
		view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		return view;
	}
}
