// Stand-in for the Baidu map SDK: keeps the app context; findAddresses (not in the real SDK) serves GeoCoder and SuggestionSearch.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context c) {
		// The real initialize also loads the SDK's native map engine; here only the context is
		// kept.
		context = c.getApplicationContext();
	}

	public interface AddressListener {
		void onAddresses(List<Address> addresses);
	}

	/** Hands a place name to android.location.Geocoder and its addresses (null on failure) to the main thread. */
	public static void findAddresses(final String name, final int max, final AddressListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		final Geocoder geocoder = new Geocoder(getContext());
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					deliver(main, listener, addresses);
				}

				@Override
				public void onError(String message) {
					deliver(main, listener, null);
				}
			});
			return;
		}
		new Thread() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					addresses = geocoder.getFromLocationName(name, max);
				} catch (IOException e) {
				}
				deliver(main, listener, addresses);
			}
		}.start();
	}

	private static void deliver(Handler main, final AddressListener listener, final List<Address> addresses) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onAddresses(addresses);
			}
		});
	}

	/** The context given to initialize, or else the running application (search modules take none). */
	private static Context getContext() {
		if (context == null) {
			try {
				context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException("SDKInitializer.initialize was not called", e);
			}
		}
		return context;
	}
}
