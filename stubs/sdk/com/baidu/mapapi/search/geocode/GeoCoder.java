// Stand-in for the Baidu map SDK: geocoding handed on to android.location.Geocoder, answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String city = option.city == null ? "" : option.city;
		// City and address are joined into one query with no separator, where the Baidu request
		// sends the city as its own field.
		SDKInitializer.findAddresses(city + option.address, 1, new SDKInitializer.AddressListener() {
			@Override
			public void onAddresses(List<Address> addresses) {
				GeoCodeResult result = new GeoCodeResult();
				if (addresses == null) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				} else if (addresses.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.location = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
				}
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
