/*
 * Locates the external storage root and the app's picture folder beneath it, giving null wherever
 * storage is not mounted. getPicturePath checks the mount state on each call and creates the
 * folder if it is missing.
 */
package com.obneno.ring.funsport2.utils;

import android.os.Environment;

import java.io.File;

public class FileAccessor {

    /**
     * Read once when the class loads. A later mount or unmount changes neither this nor
     * APP_PICTURE.
     */
    public static String EXTERNAL_STOREPATH = getExternalStorePath();

    public static final String APP_PICTURE = EXTERNAL_STOREPATH + "/FUN SPORT2/picture";

    /**
     * 获取外部存储路径
     */
    public static String getExternalStorePath() {

        // Null whenever the storage state is anything other than MEDIA_MOUNTED.
        return isExistExternalStore() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * 外部存储是否存在
     */
    public static boolean isExistExternalStore() {

        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取图片文件目录
     */
    public static File getPicturePath() {

        File dir;

        if (!isExistExternalStore()) {
            dir = null;
        } else {
            // Built from the current storage path instead of APP_PICTURE, so it follows the mount
            // state at call time.
            dir = new File(getExternalStorePath() + "/FUN SPORT2/picture");
            // Null is returned when the folder is absent and mkdirs fails, so callers get either
            // an existing directory or null.
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
        }

        return dir;
    }
}
