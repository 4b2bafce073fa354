/*
 * Starts the system camera or the gallery through the host activity and turns the result into a
 * file path for CameraResult. getPhoto2Camera or getPhoto2Album records the target path first, and
 * the host must then forward onActivityResult to onResult, which uses that path. The camera writes
 * straight to the path via EXTRA_OUTPUT, while an album pick is copied from its content URI into
 * the path.
 */
package com.obneno.ring.funsport2.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obneno.ring.funsport2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the system camera or picks one from the album into the given path, and
 * reports the path once the activity's result comes back through onResult.
 */
public class SystemCameraProxy {
    /**
     * These are the request codes onResult matches; results with any other code are ignored and
     * left to the host.
     */
    public static final int REQUEST_CAMERA = 0x1101;
    public static final int REQUEST_ALBUM = 0x1102;

    public interface CameraResult {
        void onSuccess(String path);

        void onFail(String message);
    }

    private final CameraResult result;
    private final Activity activity;
    private String path;

    public SystemCameraProxy(CameraResult result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }

    public void getPhoto2Camera(String path) {
        this.path = path;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void getPhoto2Album(String path) {
        this.path = path;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        // Cancelling either screen, or any other non-OK result, is reported as a failure carrying
        // the cancel string.
        if (resultCode != Activity.RESULT_OK) {
            result.onFail(activity.getString(R.string.cancel));
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            // If data is null this call throws NullPointerException, which the catch below turns
            // into onFail rather than a crash.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | NullPointerException e) {
                result.onFail(e.toString());
                return;
            }
        }
        result.onSuccess(path);
    }
}
