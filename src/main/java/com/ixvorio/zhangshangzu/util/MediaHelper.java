/*
 * Lists the file paths of images in the device's external media store, newest first, and keeps the
 * latest result in a static list that each call replaces.
 */
package com.ixvorio.zhangshangzu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MediaHelper {

    public static ArrayList<String> pathList;

    /**
     * 用ContentProder方式获取最新图片
     *
     * @return 没有图片返回空的集合
     * @see 需要权限 :android.permission.READ_EXTERNAL_STORAGE
     */
    public static ArrayList<String> getImagesCursor(Context context) {
        pathList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID};
        // Sorting by _ID descending puts the most recently added images first; only the DATA
        // column is read below.
        Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_ID desc");
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            String imagePath = cur.getString(dataColumn);
            pathList.add(imagePath);
            cur.moveToNext();
        }
        // The paths are plain strings, so the list stays usable after the cursor is closed.
        cur.close();
        return pathList;
    }
}
