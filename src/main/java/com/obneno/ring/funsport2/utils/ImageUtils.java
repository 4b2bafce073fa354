/*
 * Bitmap helpers: decoding a file downscaled and rotated by its EXIF tag, re-encoding it as JPEG
 * under a size limit, and saving it to the picture folder given by FileAccessor.
 */
package com.obneno.ring.funsport2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Decodes the picture at path no larger than maxWidth x maxHeight, turned upright as its EXIF
     * orientation says.
     */
    public static Bitmap decodeBitmapWithOrientationMax(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the power-of-two sample while halving once more still meets a limit. For
        // example, 4000x3000 with a 1000x1000 limit goes 1, 2, 4, since 4000/4 = 1000 still
        // passes. It stops because 4000/8 = 500 and 3000/8 = 375 are both below the limit, so the
        // image decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The final fit never enlarges because the scale is capped at 1. In the 1000x750 example
        // both ratios are at least 1, so the scale stays 1.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation is applied after scaling, so the limits hold for the unrotated width and
        // height.
        matrix.postRotate(orientationDegrees(path));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int orientationDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block counts as upright.
            return 0;
        }
    }

    /** Re-encodes the picture as JPEG, lowering the quality until it is under 100 KB. */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is checked in whole KB, so anything under 101 KB stops the loop. Quality drops by
        // 10 each time and never below 10, which allows at most nine retries.
        while (out.size() / 1024 > 100 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Decodes the last encoding back, so the returned bitmap carries its JPEG loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /** Saves the picture as a JPEG in the app's picture folder and returns the file's path. */
    public static String saveBitmap(Bitmap bitmap) {
        // The file is named from the current time in milliseconds.
        File file = new File(FileAccessor.getPicturePath(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null when the file can't be opened or written.
            return null;
        }
        return file.getPath();
    }
}
