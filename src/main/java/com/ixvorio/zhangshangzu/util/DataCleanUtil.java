/*
 * Sums and clears the app's internal cache directory and, when external storage is mounted, its
 * external cache directory. Both public methods check the mount state the same way, so the
 * reported size covers the same directories that clearAllCache empties. Sizes are summed
 * recursively by getFolderSize, and getFormatSize turns the byte total into a one-decimal string.
 */
package com.ixvorio.zhangshangzu.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除：内部缓存目录和外部缓存目录（Glide 的磁盘缓存也在其中）
 */
public class DataCleanUtil {

    /**
     * 缓存总大小，格式化后如 "1.2MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The internal cache is always counted; the external cache is added only when the storage
        // state is MEDIA_MOUNTED.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部和外部缓存目录下的所有文件
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null when the directory cannot be listed; in that case nothing is
        // deleted.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory is emptied first, because File.delete cannot remove a directory
                // that still has entries.
                deleteDir(child);
            }
            child.delete();
        }
    }

    /**
     * Recursive byte total of every regular file under file. A null or unlistable directory counts
     * as 0, so a missing external cache adds nothing.
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null) {
            return size;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size = size + getFolderSize(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    /**
     * 字节数格式化为 B/KB/MB/GB，保留一位小数
     */
    private static String getFormatSize(double size) {
        // Example: 1,258,291 bytes gives 1228.8 KB, which is not below 1024, then 1.19999 MB,
        // which rounds half-up to "1.2MB". Below 1024 bytes the whole number is printed, for
        // example "500B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
