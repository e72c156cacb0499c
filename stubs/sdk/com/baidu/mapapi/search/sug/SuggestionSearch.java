// Stand-in for the Baidu map SDK: place suggestions handed on to android.location.Geocoder, answers on the main thread.
package com.baidu.mapapi.search.sug;

import android.location.Address;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		String city = option.city == null ? "" : option.city;
		// The city is put straight in front of the keyword as one query, where the Baidu request
		// sends it as its own field.
		SDKInitializer.findAddresses(city + option.keyword, 10, new SDKInitializer.AddressListener() {
			@Override
			public void onAddresses(List<Address> addresses) {
				SuggestionResult result = new SuggestionResult();
				if (addresses == null) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				} else if (addresses.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
					for (Address a : addresses) {
						SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
						info.key = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
						result.suggestions.add(info);
					}
				}
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
