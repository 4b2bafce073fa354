/*
 * Writes a time string followed by three integers as one comma-separated line per call, to a file
 * opened on construction and closed by stop(). The writer is held in static fields shared by every
 * instance, so a new instance redirects all of them.
 */
package com.obneno.ring.funsport2._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class _SleepRaw {

    private static final boolean DEBUG = false;
    private static final String TAG = _SleepRaw.class.getSimpleName();

    public static FileOutputStream outStream = null;
    public static OutputStreamWriter streamWriter = null;

    public _SleepRaw(String filename) {
        try {
            // An existing file is truncated; on failure the error is only printed and the previous
            // writer, if any, stays in place.
            outStream = new FileOutputStream(filename);
            streamWriter = new OutputStreamWriter(outStream);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void update(String time, int Ax, int Ay, int Az) {
        // Example: update("23:10", 5, 0, -7) writes "23:10, 5, 0, -7\n"; the time is written as
        // given, so a comma inside it adds a field.
        String text = time + ", " + Ax + ", " + Ay + ", " + Az + "\n";
        writeString(text);
    }

    public void stop() {
        synchronized (this) {
            if (streamWriter != null) {
                try {
                    // Flushing before closing makes sure buffered lines reach the file.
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
