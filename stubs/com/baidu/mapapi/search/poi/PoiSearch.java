/*
 * Stand-in for the Baidu Map search SDK's PoiSearch (com.baidu.mapapi.search.poi), which no registry
 * here serves. A city search answers from the places in stubs/baidu/places.json: the places of the
 * city ("杭州" and "杭州市" are the same city) whose name holds the keyword, 10 to a page; with none
 * it answers RESULT_NOT_FOUND. The answer is posted to the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;

    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = search(option);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static PoiResult search(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        String city = cityName(option.city);
        if (city.length() > 0 && option.keyword != null) {
            for (PoiInfo place : loadPlaces()) {
                if (cityName(place.city).equals(city) && place.name.contains(option.keyword)) {
                    found.add(place);
                }
            }
        }
        int from = option.pageNum * PAGE_CAPACITY;
        PoiResult result = new PoiResult();
        if (from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.error = SearchResult.ERRORNO.NO_ERROR;
        result.allPoi = new ArrayList<PoiInfo>(found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
        return result;
    }

    /** The city name without the trailing "市"; "" for none. */
    private static String cityName(String city) {
        if (city == null) {
            return "";
        }
        String name = city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private static List<PoiInfo> loadPlaces() {
        InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("baidu/places.json");
        try {
            List<PoiInfo> places = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<List<PoiInfo>>() {
                    }.getType());
            return places;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read baidu/places.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
