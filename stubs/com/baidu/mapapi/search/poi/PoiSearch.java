// Stand-in for the Baidu Map SDK's PoiSearch: no place database or network. searchNearby answers at once,
// on the caller's thread, with NO_ERROR and a single place: the search centre itself, named by the keyword.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        PoiResult result = new PoiResult();
        if (option != null && option.location != null) {
            PoiInfo place = new PoiInfo();
            place.name = option.keyword != null ? option.keyword : "";
            place.address = "";
            place.phoneNum = "";
            place.location = option.location;
            result.getAllPoi().add(place);
        }
        if (listener != null) {
            listener.onGetPoiResult(result);
        }
    }

    public void destroy() {
        listener = null;
    }
}
