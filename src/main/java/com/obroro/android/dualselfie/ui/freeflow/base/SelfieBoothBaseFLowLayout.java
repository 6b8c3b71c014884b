/*
 * Holds the state every booth layout shares: the container size, the padding, the adapter and the
 * map of item frames. The container supplies the adapter and the size. Subclasses fill map from
 * them, and getItemProxies hands map back.
 */
package com.obroro.android.dualselfie.ui.freeflow.base;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.SectionedAdapter;
import com.comcast.freeflow.layouts.FreeFlowLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the booth layouts. Subclasses compute each item's frame in prepareLayout into map, from
 * width, height and padding; the container shows the items of map.
 */
public abstract class SelfieBoothBaseFLowLayout implements FreeFlowLayout
{
	protected int width;
	protected int height;

	/**
	 * Gap around and between the items, in pixels. 0 until the container sets it.
	 */
	protected int padding;

	/**
	 * Items of the last prepareLayout, keyed by their data.
	 */
	protected Map<Object, FreeFlowItem> map = new HashMap<Object, FreeFlowItem>();

	/**
	 * Stored for subclasses to read their items from; this class never reads it.
	 */
	protected SectionedAdapter itemsAdapter;

	@Override
	public void setAdapter(SectionedAdapter adapter)
	{
		itemsAdapter = adapter;
	}

	/**
	 * Subclasses that override this call it first, so width and height are set before they derive
	 * their sizes.
	 */
	@Override
	public void setDimensions(int width, int height)
	{
		// Only stores the size. Nothing is laid out here, and map keeps its old entries until a
		// subclass rebuilds them.
		this.width = width;
		this.height = height;
	}

	@Override
	public Map<Object, FreeFlowItem> getItemProxies()
	{
		// Returns the field itself, not a copy, so callers see whatever the subclass last put in
		// it.
		return map;
	}

	/**
	 * Takes effect on the next setDimensions, where subclasses derive their item sizes.
	 */
	public void setPadding(int padding)
	{
		this.padding = padding;
	}
}
