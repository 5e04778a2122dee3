/*
 * Keeps the images and paths a user has picked in static lists shared by every instance, and each
 * constructor call replaces them. The bitmap list starts with a placeholder image. New picks go to
 * the front, so the placeholder stays last until the cap of count entries pushes it out, and
 * removing an item brings it back. The path list uses the string add the same way, but only
 * removePath appends it. The count methods subtract the placeholder, so they return only real
 * picks.
 */
package com.ixvorio.zhangshangzu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvorio.zhangshangzu.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class MyBitmap implements Serializable {
    public static LinkedList<Bitmap> bitmapList;
    public static LinkedList<String> path;
    public static LinkedList<String> path1;
    public static File file;
    public static Bitmap bitmap;
    /**
     * Marker entry in path that plays the role of the placeholder bitmap.
     */
    public static String add = "add";
    private int count;
    public MyBitmap(Context context,int count) {
        bitmapList = new LinkedList<>();
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_add_sfid);
        bitmapList.add(bitmap);
        this.count = count;

        path = new LinkedList<>();
        path1 = new LinkedList<>();
    }

    public void addBitmap(ArrayList<Bitmap> lt) {
        for (Bitmap bitmap : lt) {
            bitmapList.addFirst(bitmap);
        }
        // New items go to the front, and the elements from index count on are dropped. Example:
        // count 3, list [add], adding two gives [b2, b1, add], which is kept. Adding three gives
        // 4 items, so add at index 3 is removed.
        while (bitmapList.size() > count) {
            bitmapList.remove(count);
        }
    }

    /**
     * Only one item is added, so a single removal at index count restores the cap.
     */
    public void addBitmap(Bitmap lt) {
        bitmapList.addFirst(lt);
        if (bitmapList.size() > count) {
            bitmapList.remove(count);
        }
    }

    /**
     * Example: count 3, list [b3, b2, b1]; removing index 0 gives [b2, b1], and the placeholder is
     * appended to make [b2, b1, placeholder].
     */
    public void removeBitmap(int pos) {
        bitmapList.remove(pos);
        if (!bitmapList.contains(bitmap)) {
            bitmapList.add(bitmap);
        }
    }

    /**
     * Example: [b2, b1, placeholder] gives 3 - 1 = 2.
     */
    public int getCount() {
        int n = bitmapList.size();
        if (bitmapList.contains(bitmap)) {
            n = n - 1;
        }
        return n;
    }

    /**
     * Fills path1, which no other method here reads or trims.
     */
    public void addPath(ArrayList<String> lt) {
        for (String p : lt) {
            path1.addFirst(p);
        }
        if (path1.size() > count) {
            path1.remove(count);
        }
    }

    public void addPath(String lt) {
        path.addFirst(lt);
        if (path.size() > count) {
            path.remove(count);
        }
    }

    /**
     * Re-appends the add marker once a slot is free, like removeBitmap.
     */
    public void removePath(int pos) {
        path.remove(pos);
        if (!path.contains(add)) {
            path.add(add);
        }
    }

    public int getPathCount() {
        int n = path.size();
        if (path.contains(add)) {
            n = n - 1;
        }
        return n;
    }
}
