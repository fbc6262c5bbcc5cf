/*
 * Drains an input stream into memory, closes it, and keeps a copy of the bytes in body as a
 * Y3.b_2; a null stream gives Y3.b_2.a() instead. Since everything is read in the constructor, the
 * source connection may be closed once the object exists.
 */
package app.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResponseBody {
    public final Y3.b_2 body;

    public ResponseBody(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            ByteArrayOutputStream buffered = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                // Only -1 ends the loop; a read of 0 bytes just loops again.
                if (read <= -1) {
                    break;
                }
                buffered.write(buffer, 0, read);
            }
            buffered.flush();
            inputStream.close();
            // The bytes pass through a second stream, so body gets its own array.
            InputStream bufferedIn = new ByteArrayInputStream(buffered.toByteArray());
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            byte[] copyBuffer = new byte[1024];
            while (true) {
                int copied = bufferedIn.read(copyBuffer);
                if (copied > -1) {
                    copy.write(copyBuffer, 0, copied);
                } else {
                    copy.flush();
                    bufferedIn.close();
                    this.body = new Y3.b_2(copy.toByteArray());
                    return;
                }
            }
        } else {
            this.body = Y3.b_2.a();
        }
    }
}
