/*
 * Holds map markers for an ItemizedOverlay in an ArrayList that the base class reads through size
 * and createItem. Each change calls populate so the base class rebuilds its items, then resets the
 * focus index to -1. boundCenter centres the marker image on each point.
 */
package com.pririria.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class ItemOverlay extends ItemizedOverlay
{
	private ArrayList<OverlayItem> items;
	private Context context;
	
	public ItemOverlay(Drawable pDefaultMarker, Context pContext)
	{
		super(boundCenter(pDefaultMarker));
		items = new ArrayList<OverlayItem>();
		context = null;
		context = pContext;
		new AlertDialog.Builder(context);
		// The map may draw or tap the overlay before any item is added.
		populate();
	}
	
	public void clearItems()
	{
		items.clear();
		populate();
		setLastFocusedIndex(-1);
	}
	
	public void addItem(OverlayItem pItem)
	{
		items.add(pItem);
		populate();
		setLastFocusedIndex(-1);
	}
	
	@Override
	protected OverlayItem createItem(int i)
	{
		return items.get(i);
	}
	
	@Override
	protected boolean onTap(int pIndex)
	{
		// Returning true marks a tap on an item as handled.
		return true;
	}
	
	@Override
	public int size()
	{
		return items.size();
	}
}
