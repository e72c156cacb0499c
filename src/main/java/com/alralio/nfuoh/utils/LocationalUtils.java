/*
 * Gets one location fix and turns it into a city and an address. startLocation uses a cached fix
 * from an enabled provider if one exists, otherwise it listens on all of them. The first fix stops
 * the listening, is reverse geocoded on a worker thread, and both listener callbacks then run on
 * the main thread. A listener must be registered before the result is posted, or the result is
 * dropped.
 */
package com.alralio.nfuoh.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位：取到位置后反查城市，在主线程回调
 * onReverseGeoCodeResult {address, city}，onGeoCodeResult {lontitude, latitude, city}
 */
public class LocationalUtils implements LocationListener {
	private Context context;
	private LocationManager mLocationManager;
	private OnResultMapListener mListener;
	/**
	 * Bound to the main looper, so the listener is called on the UI thread whichever thread
	 * finishes the lookup.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnResultMapListener {
		void onReverseGeoCodeResult(Map<String, Object> map);

		void onGeoCodeResult(Map<String, Object> map);
	}

	public LocationalUtils(Context context) {
		this.context = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerOnResult(OnResultMapListener listener) {
		mListener = listener;
	}

	public void startLocation() {
		List<String> providers = mLocationManager.getProviders(true);
		for (String provider : providers) {
			// Takes the first provider with any cached fix, however old, trying providers in the
			// order the manager lists them.
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null) {
				onLocationChanged(location);
				return;
			}
		}
		for (String provider : providers) {
			// Zero minimum time and distance, since the first update ends the request. With no
			// enabled provider nothing is requested and no callback ever fires.
			mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Removed before anything else so that only the first fix is used.
		mLocationManager.removeUpdates(this);
		new Thread() {
			public void run() {
				String city = "";
				String address = "";
				try {
					// Geocoder can block on the network, which is why this runs off the calling
					// thread. Only the best match is asked for.
					List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						Address a = list.get(0);
						// City falls back from locality to admin area, then to empty.
						if (a.getLocality() != null) {
							city = a.getLocality();
						} else if (a.getAdminArea() != null) {
							city = a.getAdminArea();
						}
						if (a.getAddressLine(0) != null) {
							address = a.getAddressLine(0);
						}
					}
				} catch (Exception e) {
					// A failed lookup still reports, with empty city and address but the real
					// coordinates.
					e.printStackTrace();
				}
				final Map<String, Object> reverse = new HashMap<String, Object>();
				reverse.put("address", address);
				reverse.put("city", city);
				final Map<String, Object> geo = new HashMap<String, Object>();
				// The key is spelled lontitude; readers must use the same spelling.
				geo.put("lontitude", location.getLongitude());
				geo.put("latitude", location.getLatitude());
				geo.put("city", city);
				mHandler.post(new Runnable() {
					public void run() {
						if (mListener != null) {
							mListener.onReverseGeoCodeResult(reverse);
							mListener.onGeoCodeResult(geo);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
