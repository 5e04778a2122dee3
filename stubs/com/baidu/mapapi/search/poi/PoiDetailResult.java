/*
 * Stand-in for the Baidu Map search SDK's PoiDetailResult (com.baidu.mapapi.search.poi), which no
 * registry here serves. The app never asks for a place's details.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
