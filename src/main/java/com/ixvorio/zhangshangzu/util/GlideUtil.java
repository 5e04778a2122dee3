package com.ixvorio.zhangshangzu.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.widget.CircleImageView;

public class GlideUtil {
    /**
     * Relative image names are appended to this base; getPhoto skips it and loads the URL or path
     * it is given unchanged. With the system property zsz.url set (see Constant.URL) it is that
     * address without its trailing "json".
     */
    public static final String URLIMG = System.getProperty("zsz.url") == null ? "http://www.rental-app.example/"
            : System.getProperty("zsz.url").replaceFirst("json$", "");

    /**
     * 不会裁剪
     */
    public static void getImage(Context context, String img, ImageView iv) {
        // img is concatenated as-is, so a null img turns into the text "null" at the end of the
        // URL.
        Glide.with(context).load(URLIMG + img)
                .placeholder(R.drawable.ic_zwt)
                .error(R.drawable.ic_zwt)
                .crossFade()
                .into(iv);
    }

    public static void getCircleImage(Context context, String img, CircleImageView iv) {
        // Unlike getImage, animation is turned off and the default user logo stands in while
        // loading and on error.
        Glide.with(context).load(URLIMG + img)
                .dontAnimate()
                .placeholder(R.drawable.ic_ueser_logo)
                .error(R.drawable.ic_ueser_logo)
                .into(iv);
    }

    public static void getPhoto(Context context, String url, ImageView iv) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.ic_zwt)
                .error(R.drawable.ic_zwt)
                .into(iv);
    }
}
