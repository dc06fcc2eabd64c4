// Stand-in for the Baidu map SDK's PoiDetailResult (a listener parameter; the stand-in never answers one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
