/*
 * Stand-in for the Baidu Map search SDK's POI search listener (com.baidu.mapapi.search.poi), which
 * no registry here serves.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
