// Stand-in for the Baidu map SDK: the map is a plain view; its BaiduMap keeps what it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These do nothing here; the real view passes each lifecycle step to its map engine.
	 */
	public void onDestroy() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
