package app.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffers the whole response in memory, so a large body costs its full size in heap. A null stream
 * gives the body from Y3.b_2.a().
 */
public final class ResponseBody {
    public final Y3.b_2 body;

    public ResponseBody(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[1024];
            while (true) {
                int read = inputStream.read(bArr);
                // read returns -1 at end of stream, and a read of 0 bytes just loops again.
                if (read <= -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            byteArrayOutputStream.flush();
            inputStream.close();
            // The buffered bytes are copied a second time, and body holds that second copy.
            InputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            byte[] bArr2 = new byte[1024];
            while (true) {
                int read2 = byteArrayInputStream.read(bArr2);
                if (read2 > -1) {
                    byteArrayOutputStream2.write(bArr2, 0, read2);
                } else {
                    byteArrayOutputStream2.flush();
                    byteArrayInputStream.close();
                    this.body = new Y3.b_2(byteArrayOutputStream2.toByteArray());
                    return;
                }
            }
        } else {
            this.body = Y3.b_2.a();
        }
    }
}
