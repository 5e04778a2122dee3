/*
 * Volley POST request that sends the given map as form fields and has Gson turn the UTF-8 response
 * body into the Type given at construction. Volley reads getHeaders and getParams when it builds
 * the call. parseNetworkResponse then produces the object, and deliverResponse hands it to the
 * stored listener.
 */
package com.ixvorio.zhangshangzu.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * POST Gson 网络请求
 * <p/>
 * 一般和Gson配合使用
 *
 */
public class PostJsonRequest<T> extends Request<T> {

    private Gson gson = new Gson();

    public static final String TAG = "PostJsonRequest";

    private Type type;

    private HashMap<String, String> map;

    private Response.Listener<T> mListener;

    public PostJsonRequest(String url, Type type, HashMap<String, String> hashMap, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The method is fixed to POST. Only the error listener goes to Volley; the success
        // listener is kept here for deliverResponse.
        super(Method.POST, url, errorListener);
        this.type = type;
        this.map = hashMap;
        this.mListener = listener;
    }

    //重写getHeaders的方法,设置请求头
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // This Content-Type matches the form encoding Volley applies to getParams, so the server
        // reads the body as form fields.
        Map<String, String> map =new HashMap<String, String>();
        map.put("dataType", "json");
        map.put("Accept", "application/json");
        map.put("Content-Type", "application/x-www-form-urlencoded");
        return map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returned as given. Volley form-encodes it into the body, and a null or empty map means
        // no body is sent.
        return map;
    }

    // 重写将服务器返回的数据，解析至合适的类型数据
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result = null;
        try {
            // Decodes as UTF-8 regardless of the charset the server declares.
            String json = new String(response.data, "utf-8");
            Log.i(TAG, "<parseNetworkResponse> -- json = " + json);
            T t = json2Any(json, type);
            // A blank body parses to null and still counts as a success.
            result = Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    /**
     * json转any
     *
     * @param json
     * @param type
     * @return
     */
    public <T> T json2Any(String json, Type type) {
        return isTrimBlank(json) ? null : this.gson.<T>fromJson(json, type);
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener passed to the constructor must be non-null. It is called with null when the
        // response is blank.
        mListener.onResponse(response);
    }


    private boolean isTrimBlank(String str) {
        return str == null || str.trim().equals("");
    }

}
