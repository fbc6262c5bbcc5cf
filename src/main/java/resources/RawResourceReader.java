/*
 * Loads a raw Android resource as UTF-8 text through the static readRawResource, which needs no
 * instance.
 */
package resources;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

public final class RawResourceReader implements Serializable {
    public final int type;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public String content;

    public RawResourceReader(int type) {
        this.type = type;
        this.content = null;
    }

    /**
     * Each line is appended with the platform line separator, including the last line, so line
     * endings are normalised and any non-empty text ends with a separator.
     */
    public static String readRawResource(Context context, int resourceId) {
        try {
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(context.getResources().openRawResource(resourceId), "UTF-8"));
            try {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        sb.append(line);
                        sb.append(LINE_SEPARATOR);
                    } else {
                        String text = sb.toString();
                        bufferedReader.close();
                        return text;
                    }
                }
            } catch (Throwable th) {
                try {
                    bufferedReader.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
                throw th;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
