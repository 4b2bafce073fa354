/*
 * Writes triples of integers, one comma-separated line per call, to a file opened on construction
 * and closed by stop(). The writer lives in static fields, so a later construction points every
 * instance at the new file.
 */
package com.obneno.ring.funsport2._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class _Raw {

    private static final boolean DEBUG = false;
    private static final String TAG = _Raw.class.getSimpleName();

    public static FileOutputStream outStream = null;
    public static OutputStreamWriter streamWriter = null;

    public _Raw(String filename) {
        try {
            // Opening truncates an existing file; if it fails, the error is only printed and the
            // static fields keep whatever they held before.
            outStream = new FileOutputStream(filename);
            streamWriter = new OutputStreamWriter(outStream);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void update(int Ax, int Ay, int Az) {
        // Example: update(1, -2, 3) writes "1, -2, 3\n".
        String text = Ax + ", " + Ay + ", " + Az + "\n";
        writeString(text);
    }

    public void stop() {
        synchronized (this) {
            if (streamWriter != null) {
                try {
                    streamWriter.flush();
                    streamWriter.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes nothing while no writer is open; write errors are printed, not thrown.
     */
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
