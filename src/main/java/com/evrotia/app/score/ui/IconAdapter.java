/*
 * Feeds a list of CItem rows to a list view, inflating layout citem only when no recycled row is
 * passed in and refilling the image, text and radio state on every call. The list is kept by
 * reference and not copied, so the adapter reads whatever the list holds at the time of each call.
 */
package com.evrotia.app.score.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotia.app.score.R;
import com.evrotia.app.score.uitl.CItem;

import java.util.List;

/**
 * Shows CItem rows with layout citem: the item's image, its text and a radio button checked for
 * the selected item.
 */
public class IconAdapter extends BaseAdapter {
	private Context context;
	private List<CItem> items;

	public IconAdapter(Context mcontext, List<CItem> list) {
		context = mcontext;
		items = list;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the item if the list
		// is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row already holds the three child views, so only a missing row is inflated.
		if (row == null) {
			row = View.inflate(context, R.layout.citem, null);
		}
		CItem item = items.get(position);
		((ImageView) row.findViewById(R.id.citem_img)).setImageDrawable(item.GetImage());
		((TextView) row.findViewById(R.id.citem_text)).setText(item.GetText());
		((RadioButton) row.findViewById(R.id.citem_radio)).setChecked(item.IsSelected());
		return row;
	}
}
