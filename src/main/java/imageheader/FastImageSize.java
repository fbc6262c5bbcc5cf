/*
 * Fetches the URL with the given OkHttp client, reads up to eight leading bytes, then asks each
 * parser in turn whether the signature matches. The first parser that matches keeps reading from
 * the same stream until it has the size. A failed request and an unrecognised format both surface
 * as IOException.
 */
package imageheader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Width and height of the image at a URL, read from its first bytes: the signature picks the
 * ImageHeaderParser (JPEG, PNG, GIF, BMP), which reads only as far as the size.
 */
public final class FastImageSize {
    private static final ImageHeaderParser[] PARSERS = {
            new ImageHeaderParser(3), new ImageHeaderParser(4), new ImageHeaderParser(2), new ImageHeaderParser(0)};

    private FastImageSize() {
    }

    public static int[] get(OkHttpClient client, String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and the body stream with it, on every exit path,
        // including the parser's return.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("status code: " + response.code());
            }
            InputStream stream = response.body().byteStream();
            // Eight bytes cover the longest signature (PNG).
            byte[] header = new byte[8];
            int length = 0;
            int read;
            // A single read may return fewer bytes than asked for, so this loops until eight bytes
            // are in or the stream ends.
            while (length < header.length && (read = stream.read(header, length, header.length - length)) != -1) {
                length += read;
            }
            // A short body, say five bytes, yields a five-byte header, so the parsers never
            // mistake zero padding for signature bytes.
            if (length < header.length) {
                header = Arrays.copyOf(header, length);
            }
            // Order matters: the first parser whose matches() accepts the header wins.
            for (ImageHeaderParser parser : PARSERS) {
                if (parser.matches(header)) {
                    return parser.readDimensions(stream, header);
                }
            }
            throw new IOException("unknown image type: " + url);
        }
    }
}
