/*
 * Records a time string and an integer state as one "time, state" line per call, in a file opened
 * on construction and closed by stop(). The writer sits in static fields, so all instances share
 * the most recently opened file.
 */
package com.obneno.ring.funsport2._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class _SleepState {

    private static final boolean DEBUG = false;
    private static final String TAG = _SleepState.class.getSimpleName();

    public static FileOutputStream outStream = null;
    public static OutputStreamWriter streamWriter = null;

    public _SleepState(String filename) {
        try {
            // Opening truncates an existing file; on failure the error is printed and the static
            // fields are left unchanged.
            outStream = new FileOutputStream(filename);
            streamWriter = new OutputStreamWriter(outStream);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void update(String time, int state) {
        // Example: update("02:30", 1) writes "02:30, 1\n".
        String text = time + ", " + state + "\n";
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
     * Writes nothing while no writer has been opened; an IOException is printed, not thrown.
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
