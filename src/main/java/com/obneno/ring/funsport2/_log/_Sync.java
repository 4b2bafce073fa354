/*
 * Appends lines of free text to a file opened on construction and closed by stop(), and reports
 * that file's name through getFilename(). The writer is held in static fields, so every instance
 * writes through the newest one.
 */
package com.obneno.ring.funsport2._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class _Sync {

    private static final boolean DEBUG = false;
    private static final String TAG = _Sync.class.getSimpleName();

    public static FileOutputStream outStream = null;
    public static OutputStreamWriter streamWriter = null;

    /**
     * Set only after the stream and writer open, so it stays empty when opening the file fails.
     */
    private String filename = "";

    public _Sync(String filename) {
        try {
            outStream = new FileOutputStream(filename);
            streamWriter = new OutputStreamWriter(outStream);
            this.filename = filename;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public String getFilename() {
        return filename;
    }

    public void update(String text) {
        // Example: update("sync start") writes "sync start\n".
        String str = text + "\n";
        writeString(str);
    }

    public void stop() {
        synchronized (this) {
            if (streamWriter != null) {
                try {
                    // Flush then close so buffered text reaches the file before it is released.
                    streamWriter.flush();
                    streamWriter.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    void writeString(String string) {
        synchronized (this) {
            try {
                if (streamWriter != null) {
                    streamWriter.write(string);
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
