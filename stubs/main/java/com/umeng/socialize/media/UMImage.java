/*
 * Stand-in for the umeng share SDK (not served by any reachable registry), a share service: it
 * keeps the last share (platform and image) and reports the result to the listener.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
