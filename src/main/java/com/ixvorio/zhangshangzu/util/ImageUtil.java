/*
 * Helpers for preparing photos for upload. getimage decodes a file downscaled by a power of two.
 * compressBmpToFile re-encodes a bitmap as JPEG at falling quality until it fits a size limit,
 * then writes it to a file. getPathFromUri turns a gallery Uri into a file path. The two static
 * fields hold the photo files other code fills in, and the class shares them between its callers.
 */
package com.ixvorio.zhangshangzu.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：采样解码、按大小压缩写文件、相册 Uri 转路径
 */
public class ImageUtil {

    /**
     * 实名认证的照片文件（数组由调用方创建）
     */
    public static File[] MFile;

    /**
     * 头像文件
     */
    public static File logoFile;

    /**
     * 解码时的最大边长，超过则按 2 的幂采样
     */
    private static final int MAX_SIZE = 1280;

    /**
     * 按路径采样解码图片，解码失败返回 null
     */
    public static Bitmap getimage(String path) {
        // First pass decodes only the bounds, so the width and height are read without loading any
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int sampleSize = 1;
        // Example: 4000x3000 goes from sample 1 to 2 (2000 > 1280) to 4 (1000 and 750 both fit),
        // so the image decodes at about 1000x750.
        while (w / sampleSize > MAX_SIZE || h / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 压缩，逐步降低质量直到不超过 maxKb（质量最低到 10），然后写入 file
     */
    public static void compressBmpToFile(Bitmap bmp, File file, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps 100, 90, ... down to 10, so there are at most nine re-encodes. If the
        // image is still larger than maxKb at 10, that last encoding is written anyway. With maxKb
        // 200 the limit is 204800 bytes.
        while (baos.toByteArray().length > maxKb * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册返回的 Uri 转文件路径：file Uri 直接取路径，content Uri 查 MediaStore 的 DATA 列，取不到返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file Uri already holds the path; only content Uris need a MediaStore query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        // A null cursor, an empty cursor or a missing DATA column all leave path as null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }
}
