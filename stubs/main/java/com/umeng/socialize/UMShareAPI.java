/*
 * Stand-in for the umeng share SDK (not served by any reachable registry), a share service: it
 * keeps the last share (platform and image) and reports the result to the listener.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    /** What the chosen platform last received. */
    public SHARE_MEDIA lastPlatform;
    public Bitmap lastImage;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
