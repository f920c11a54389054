// Stand-in for the Baidu Map SDK's PoiIndoorResult: a result type the stand-in PoiSearch never produces.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
