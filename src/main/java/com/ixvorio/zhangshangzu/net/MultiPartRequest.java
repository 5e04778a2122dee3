/*
 * Builds a multipart/form-data POST body by hand for a Volley request whose response parsing comes
 * from PostJsonRequest. The body holds, in order, each text parameter from getParams, an optional
 * old_img field, one part per file, then the closing delimiter; every part starts with the
 * per-request boundary that getBodyContentType also reports, so the two must match.
 */
package com.ixvorio.zhangshangzu.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POST multipart/form-data 上传文件的 Gson 网络请求
 * <p/>
 * 文本参数和文件一起发送，返回结果由 PostJsonRequest 用 Gson 解析。
 * 文件字段名：fileField 不为空时每个文件都用 fileField；为空时依次为 img0, img1, ...
 * oldPhotos（要删除的旧图片）以 "," 连接后作为文本参数 old_img 发送。
 */
public class MultiPartRequest<T> extends PostJsonRequest<T> {

    private static final String LINE_END = "\r\n";

    private static final String TWO_HYPHENS = "--";

    private static final String FILE_CONTENT_TYPE = "image/jpeg";

    /**
     * Made once per request from the current time, so it is fixed for this object and the header
     * and body agree.
     */
    private final String boundary = "----MultiPartBoundary" + System.currentTimeMillis();

    private String fileField;

    private ArrayList<File> files;

    private ArrayList<String> oldPhotos;

    public MultiPartRequest(String url, String fileField, ArrayList<File> files, HashMap<String, String> params,
                            Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Convenience form with no old photos.
        this(url, fileField, files, params, type, null, listener, errorListener);
    }

    public MultiPartRequest(String url, String fileField, ArrayList<File> files, HashMap<String, String> params,
                            Type type, ArrayList<String> oldPhotos, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(url, type, params, listener, errorListener);
        this.fileField = fileField;
        this.files = files;
        this.oldPhotos = oldPhotos;
    }

    /**
     * Single-file form: the error listener comes before the success listener here, and the file is
     * wrapped in a one-item list.
     */
    public MultiPartRequest(String url, String fileField, File file, HashMap<String, String> params,
                            Type type, Response.ErrorListener errorListener, Response.Listener<T> listener) {
        this(url, fileField, singleFile(file), params, type, null, listener, errorListener);
    }

    private static ArrayList<File> singleFile(File file) {
        ArrayList<File> list = new ArrayList<File>();
        list.add(file);
        return list;
    }

    //重写getHeaders的方法,设置请求头；Content-Type 由 getBodyContentType 给出
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map, so these two headers are the only ones returned here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("dataType", "json");
        map.put("Accept", "application/json");
        return map;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Builds the body when Volley sends it. A file that cannot be read throws a RuntimeException,
     * which Volley's dispatcher delivers to the error listener.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> map = getParams();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    writeText(bos, entry.getKey(), entry.getValue());
                }
            }
            if (oldPhotos != null) {
                // Example: old photos "a.jpg" and "b.jpg" are sent as one field old_img with value
                // "a.jpg,b.jpg".
                writeText(bos, "old_img", TextUtils.join(",", oldPhotos));
            }
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    // With an empty fileField and three files the parts are named img0, img1 and
                    // img2; with fileField "photo" all three are named photo.
                    String name = TextUtils.isEmpty(fileField) ? "img" + i : fileField;
                    writeFile(bos, name, files.get(i));
                }
            }
            // The closing delimiter adds two trailing hyphens after the boundary; it is written
            // even when there are no parts.
            bos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("utf-8"));
        } catch (IOException e) {
            throw new RuntimeException("multipart body: " + e.getMessage(), e);
        }
        return bos.toByteArray();
    }

    private void writeText(ByteArrayOutputStream bos, String name, String value) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Each part opens with two hyphens and the boundary on its own line, followed by headers
        // and one blank line before the value.
        sb.append(TWO_HYPHENS).append(boundary).append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END);
        sb.append("Content-Type: text/plain; charset=utf-8").append(LINE_END);
        sb.append(LINE_END);
        // A null value is sent as an empty field rather than the text null.
        sb.append(value == null ? "" : value).append(LINE_END);
        bos.write(sb.toString().getBytes("utf-8"));
    }

    private void writeFile(ByteArrayOutputStream bos, String name, File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(TWO_HYPHENS).append(boundary).append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"").append(name)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
        sb.append("Content-Type: ").append(FILE_CONTENT_TYPE).append(LINE_END);
        sb.append(LINE_END);
        bos.write(sb.toString().getBytes("utf-8"));
        InputStream in = new FileInputStream(file);
        try {
            // File bytes are copied in 8 KB chunks, and the finally block closes the stream even
            // when a read throws.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // Line break ends the file data so the next boundary starts on a fresh line.
        bos.write(LINE_END.getBytes("utf-8"));
    }

}
