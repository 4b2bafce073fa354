/*
 * Stand-in for the umeng share SDK (not served by any reachable registry), a share service: it
 * keeps the last share (platform and image) and reports the result to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private UMImage image;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Hands a copy of the image to the platform, then reports the result. */
    public void share() {
        if (listener != null) listener.onStart(platform);
        Bitmap bitmap = image == null ? null : image.getBitmap();
        if (bitmap == null) {
            if (listener != null) listener.onError(platform, new IllegalArgumentException("no image"));
            return;
        }
        UMShareAPI api = UMShareAPI.get(activity);
        api.lastPlatform = platform;
        api.lastImage = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (listener != null) listener.onResult(platform);
    }
}
