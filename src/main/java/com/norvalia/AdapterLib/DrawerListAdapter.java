/*
 * Backs a list whose rows each show a title and an icon from a drawer_listview_item. refresh
 * replaces the list the adapter reads from and notifies the view. getCount, getItem and getView
 * all read that same field, so the rows follow the latest list rather than the one given to the
 * constructor. Rows are recycled through a holder stored in each row's tag.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.R;

import java.util.ArrayList;

public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item> {

	Context context;
	int layoutResourceId;
	ArrayList<drawer_listview_item> data = null;

	public DrawerListAdapter(Context context, int layoutResourceId,
                             ArrayList<drawer_listview_item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	/**
	 * Swaps in a new list and redraws. The base ArrayAdapter keeps the list passed to its
	 * constructor, so count and items are taken from this list instead.
	 */
	public void refresh(ArrayList<drawer_listview_item> data)
	{
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list given to the constructor or to refresh must not be null, since the count is
		// read from it directly; an empty list gives zero rows.
		return data.size();
	}

	@Override
	public drawer_listview_item getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		listHolder holder;

		if (row == null) {
			// Needs an Activity context; any other Context throws ClassCastException here the
			// first time a row is inflated.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new listHolder();

			holder.imgIcon = (ImageView) row.findViewById(R.id.icon);
			holder.txtTitle = (TextView) row.findViewById(R.id.title);

			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}

		// position comes from getCount, so it indexes the same list that refresh last set.
		drawer_listview_item drawerItem = data.get(position);
		holder.txtTitle.setText(drawerItem.getDrawerMenuTitle());
		// getDrawerMenuIcon is passed straight through as a drawable resource id, so each item
		// must carry a resource id rather than other data.
		holder.imgIcon.setImageResource(drawerItem.getDrawerMenuIcon());
		return row;
	}

	static class listHolder {
		TextView txtTitle;
		TextView value;
		ImageView imgIcon;
	}
}
