package com.obneno.ring.funsport2.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obneno.ring.funsport2.R;

@Deprecated
public class PicassoUtils {

    public static void loadNetImage(Context cxt, String path, ImageView img) {
        if (android.text.TextUtils.isEmpty(path)) {
            path = "http://";
        }
        try {
            // Tagging with the context lets its requests be paused or cancelled together. fit()
            // sizes to the laid-out ImageView.
            Picasso.with(cxt).load(path).fit().centerCrop().tag(cxt).into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadHeadImage(Context cxt, String path, ImageView img) {
        if (android.text.TextUtils.isEmpty(path)) {
            path = "http://";
        }
        try {
            Picasso.with(cxt)
                    .load(path)
                    .fit() // width and height will be obtained when ImageView was laid out.
                    .centerCrop() // crop and align center so that the resulting ImageView can be the exact requested dimension.
                    .tag(cxt)
                    .placeholder(R.drawable.head)
                    .error(R.drawable.head)
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地图片
     *
     * @param path 本地路径不用写file://
     */
    public static void loadLocalImage(Context cxt, String path, ImageView img) {
        try {
            Picasso.with(cxt)
                    .load("file://" + path)
                    .fit() // width and height will be obtained when ImageView was laid out.
                    .centerCrop() // crop and align center so that the resulting ImageView can be the exact requested dimension.
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
