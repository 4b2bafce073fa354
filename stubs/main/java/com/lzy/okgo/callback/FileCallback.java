/*
 * Stand-in for okgo (not served by any reachable registry): saves the response body into the
 * app's download folder, under the last segment of the address, and reports progress.
 */
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        Context context = OkGo.getContext();
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) folder = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        String name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        File file = new File(folder, name.isEmpty() ? "download" : name);
        long total = response.body().contentLength();
        long done = 0;
        long start = System.currentTimeMillis();
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                long millis = Math.max(1, System.currentTimeMillis() - start);
                // Progress is reported on okhttp3's worker thread, once for every buffer read.
                // Real okgo posts downloadProgress to the main thread instead.
                downloadProgress(done, total, total > 0 ? done / (float) total : 0, done * 1000 / millis);
            }
        }
        return file;
    }
}
