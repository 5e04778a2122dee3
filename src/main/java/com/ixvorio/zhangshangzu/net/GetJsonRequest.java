/*
 * Volley request that decodes the response body as UTF-8 text and has Gson turn it into the Type
 * given at construction. The constructor hands the method, URL and body to JsonRequest. Volley
 * then calls parseNetworkResponse on its worker thread, which calls json2Any, and either the
 * parsed object or a ParseError reaches the listeners.
 */
package com.ixvorio.zhangshangzu.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 继承JsonRequest 适用于Get请求
 * <p/>
 * 一般和Gson配合使用
 * 
 */
public class GetJsonRequest<T> extends JsonRequest<T> {

    private Gson gson = new Gson();

    public static final String TAG = GetJsonRequest.class.getSimpleName();

    private Type type;

    private String requestBody;

    /**
     * requestBody goes straight to JsonRequest as the raw body, and method selects the HTTP verb.
     */
    public GetJsonRequest(int method, String url, Type type, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.type = type;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Replaces Volley's default headers entirely, so this single entry is the only header
        // sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("dataType", "json");
        return map;
    }

    // 重写将服务器返回的数据，解析至合适的类型数据
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result = null;
        try {
            // Decodes as UTF-8 whatever charset the server declares.
            String json = new String(response.data, "utf-8");
            Log.i(TAG, "<parseNetworkResponse> -- json = " + json);
            // A blank body gives null, which is delivered as a success rather than an error.
            T t = json2Any(json, type);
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
        // Uses its own type parameter, so the result is cast to whatever T the call site expects.
        // This is only correct when type describes that T.
        return isTrimBlank(json) ? null : this.gson.<T>fromJson(json, type);
    }

    private boolean isTrimBlank(String str) {
        return str == null || str.trim().equals("");
    }

}
