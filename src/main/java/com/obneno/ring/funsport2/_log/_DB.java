/*
 * Writes lines of text to a file opened on construction, through a writer held in static fields,
 * so every _DB instance writes to the newest file. update() adds a newline and writes under the
 * instance lock, and stop() flushes and closes the shared writer.
 */
package com.obneno.ring.funsport2._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class _DB {

    private static final boolean DEBUG = false;
    private static final String TAG = _DB.class.getSimpleName();

    /**
     * Static, so shared by all instances and replaced by each construction that opens its file.
     */
    public static FileOutputStream outStream = null;
    public static OutputStreamWriter streamWriter = null;

    private String filename = "";

    public _DB(String filename) {
        try {
            // FileOutputStream truncates an existing file. On failure the error is only printed and
            // filename keeps its initial value.
            if (streamWriter != null) {
                streamWriter.close();// the earlier file gets its buffered text and is let go
            }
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

    /**
     * Example: update("a") writes "a\n"; nothing is written while no writer has been opened.
     */
    public void update(String text) {
        String str = text + "\n";
        writeString(str);
    }

    public void stop() {
        synchronized (this) {
            if (streamWriter != null) {
                try {
                    // Flushing before closing pushes buffered text to the file before the writer
                    // is released.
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
