/*
 * Holds a row's menu items in the order they were added. getMenuItems returns the live list, and a
 * row layout reads it once, when the layout is built.
 */
package com.alralio.nfuoh.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
