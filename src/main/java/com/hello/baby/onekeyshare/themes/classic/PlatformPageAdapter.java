/*
 * Builds each cell of the share grid from a list that mixes SDK platforms and CustomerLogo
 * entries. A tap on a cell hands its item back to the page's performCellClick. Every getView call
 * builds a new cell, and convertView is never reused. A platform whose resources are missing gets
 * no icon and its raw name as the label.
 */
package com.hello.baby.onekeyshare.themes.classic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.baby.onekeyshare.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * Cells of the platform page: an icon over a label, for a Platform (drawable
 * ssdk_oks_classic_NAME and string ssdk_NAME, NAME the platform's name in lower case) or a
 * CustomerLogo. The subclass gives the number of columns.
 */
public abstract class PlatformPageAdapter extends BaseAdapter {
	protected final PlatformPage page;
	private final ArrayList<Object> cells;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
		this.page = page;
		this.cells = cells;
	}

	/**
	 * PlatformPage uses this as the grid's number of columns.
	 */
	public abstract int getColumnCount();

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		// Final so that the click listener below can capture the item.
		final Object item = cells.get(position);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		// 10dp turned into pixels. At density 2 the cell gets 20px of padding above and below.
		int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(0, padding, 0, padding);
		ImageView icon = new ImageView(context);
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setSingleLine();
		if (item instanceof Platform) {
			// Lower case, so a platform named "Abc" looks up ssdk_oks_classic_abc and ssdk_abc.
			String name = ((Platform) item).getName().toLowerCase();
			String pkg = context.getPackageName();
			int iconId = context.getResources().getIdentifier("ssdk_oks_classic_" + name, "drawable", pkg);
			int labelId = context.getResources().getIdentifier("ssdk_" + name, "string", pkg);
			// getIdentifier returns 0 when no resource has that name; the icon is then left empty.
			if (iconId != 0) {
				icon.setImageResource(iconId);
			}
			label.setText(labelId != 0 ? context.getString(labelId) : ((Platform) item).getName());
		} else {
			// Any cell that is not a Platform is taken to be a CustomerLogo.
			icon.setImageBitmap(((CustomerLogo) item).logo);
			label.setText(((CustomerLogo) item).label);
		}
		cell.addView(icon);
		cell.addView(label);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.performCellClick(v, item);
			}
		});
		return cell;
	}
}
