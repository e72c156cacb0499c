// Stand-in for the Baidu map SDK: the answer to a reverse geocode (the app asks for none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	/**
	 * The Baidu result also gives the address and nearby places; only a point is kept here.
	 */
	LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
