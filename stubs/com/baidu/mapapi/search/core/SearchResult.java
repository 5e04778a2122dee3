/*
 * Stand-in for the Baidu Map search SDK's SearchResult (com.baidu.mapapi.search.core), which no
 * registry here serves.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }
}
