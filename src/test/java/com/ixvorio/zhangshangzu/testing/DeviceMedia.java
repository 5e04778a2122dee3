package com.ixvorio.zhangshangzu.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store, for the camera and the gallery. For an app targeting SDK 22 the framework has a
 * camera's file:// output scanned by it before the camera starts: the scan keeps the file among the images and
 * answers with the file itself. The gallery's query lists the images by path, an image's _ID being its 1-based
 * index.
 */
public class DeviceMedia extends ContentProvider {
    public static final List<String> images = new ArrayList<String>();
    private static int taken;

    /** Puts an empty media store on the device. */
    public static void install() {
        images.clear();
        taken = 0;
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A picture file as the camera or the gallery would leave it, each one of another shade. */
    public static File picture(File file) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0x101010 * (++taken % 16));
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
        for (int i = 0; i < images.size(); i++) {
            cursor.addRow(new Object[]{images.get(i), i + 1});
        }
        return cursor;
    }

    /** A file scan (arg: the file's path). */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        images.add(arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
