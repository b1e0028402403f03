/*
 * A set of ILocation entries, held in a list created on the first add, that can be tested for
 * overlap against one location or another set.
 */
package com.vellelia.myerp.exp.dependence;

import java.util.ArrayList;
import java.util.Iterator;

public class DependItems
{
	private ArrayList<ILocation> items;

	/**
	 * Returns true on the first overlapping entry; null on either side, or no entries yet, gives
	 * false.
	 */
	public boolean intersects(ILocation item)
	{
		if (items == null || item == null)
			return false;

		for (ILocation myItem : items)
		{
			if (myItem.intersects(item))
				return true;
		}
		return false;
	}

	public boolean intersects(DependItems dependItems)
	{
		if (items == null || dependItems == null || dependItems.items == null)
			return false;

		for (ILocation myItem : items)
		{
			for (ILocation other : dependItems.items)
			{
				if (myItem.intersects(other))
					return true;
			}
		}
		return false;
	}

	public void add(ILocation item)
	{
		if (items == null)
			items = new ArrayList<ILocation>(3);
		// contains uses equals, so equal locations are stored once.
		if (!items.contains(item))
			items.add(item);
	}

	public Iterator<ILocation> iterator()
	{
		// Returns null, not an empty iterator, before the first add.
		return items == null ? null : items.iterator();
	}

	public int getSize()
	{
		return items == null ? 0 : items.size();
	}
	
	public String toString()
	{
		return items == null ? "null" :  items.toString();
	}
}
