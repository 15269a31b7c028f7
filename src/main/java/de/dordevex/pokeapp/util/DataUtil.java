/*
 * Reads an entire input stream into memory as one byte array, copying it in 10 KB chunks through a
 * growable buffer.
 */
package de.dordevex.pokeapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataUtil {

    private DataUtil() { }

    /**
     * Convert input stream to byte array
     */
    public static byte[] convertStreamToByteArray(final InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024 * 10];

        int read = 0;
        // Loops until read returns -1 at the end of the stream; the stream is left open for the
        // caller to close.
        while ((read = in.read(buffer, 0, buffer.length)) > 0) {
            baos.write(buffer, 0, read);
        }
        return baos.toByteArray();
    }
}
