/*
 * Stand-in for the Baidu Map search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode), which no
 * registry here serves. The app never asks for a forward geocode.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
