/*
 * Checks that ImageScraper fetches a page, collects the img src values, resolves them against the
 * page URL, downloads each image and keeps only those at least 256 pixels in both dimensions. The
 * dispatcher serves the page and the minimal image headers built by the helpers below, and answers
 * any other path with 404. Results are compared in page order, with the server base removed so the
 * expectations do not depend on the port.
 */
package app.data.store;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelbera.bulknavi.domain.entity.ImageSource;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageScraperTest {

    /**
     * ByteBuffer's default big-endian order writes height before width, as the frame header stores
     * them.
     */
    private static byte[] jpeg(int width, int height) {
        // The frame header follows the start marker at once, inside the bytes read for the signature.
        return ByteBuffer.allocate(19).put(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xC0, 0, 17, 8})
                .putShort((short) height).putShort((short) width).put(new byte[8]).array();
    }

    /**
     * The signature, the chunk length 13 and the IHDR type, followed by big-endian width and
     * height: 24 bytes in all.
     */
    private static byte[] png(int width, int height) {
        return ByteBuffer.allocate(24).put(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'})
                .putInt(13).put("IHDR".getBytes()).putInt(width).putInt(height).array();
    }

    /**
     * The dimensions are little-endian 16-bit values placed straight after the 6-byte signature.
     */
    private static byte[] gif(int width, int height) {
        return ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put("GIF89a".getBytes())
                .putShort((short) width).putShort((short) height).array();
    }

    /**
     * Width and height are little-endian ints at offsets 18 and 22; every other byte is left zero.
     */
    private static byte[] bmp(int width, int height) {
        return ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN).put("BM".getBytes()).position(18)
                .putInt(width).putInt(height).array();
    }

    @Test
    public void onlyImagesOfAtLeast256x256() throws Exception {
        // Boundary cases: 640x255 fails on height, 255x600 fails on width, and 256x256 and 256x900
        // pass because exactly 256 is accepted.
        Map<String, byte[]> images = Map.of(
                "/page/img/photo.jpg", jpeg(640, 480),
                "/wide.jpg", jpeg(640, 255),
                "/edge.gif", gif(256, 256),
                "/narrow.bmp", bmp(255, 600),
                "/square.bmp", bmp(400, 400),
                "/tall.png", png(256, 900),
                "/text.png", "not an image".getBytes());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The page lives under /page/, so the relative img/photo.jpg must resolve to
                // /page/img/photo.jpg.
                if (request.getPath().equals("/page/index.html")) {
                    return new MockResponse().setBody("<html><body><p><img class=\"a\" src=\"img/photo.jpg\"></p>"
                            + "<img src=\"/wide.jpg\"><img src=\"/edge.gif\"><img src=\"/narrow.bmp\"><img src=\"/square.bmp\"><img src=\"/tall.png\">"
                            + "<img src=\"/text.png\"><img src=\"/missing.png\"><img alt=\"no src\"></body></html>");
                }
                byte[] image = images.get(request.getPath());
                // missing.png gets a 404 and text.png has no known signature; the img without src
                // gives nothing to fetch. None of the three appear in the results.
                return image == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(image));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        try {
            List<String> found = new ArrayList<>();
            // scrapeImages yields plain objects, so each one is cast to ImageSource.
            for (Object image : new ImageScraper(new OkHttpClient()).scrapeImages(base + "/page/index.html")) {
                ImageSource source = (ImageSource) image;
                found.add(source.url.substring(base.length()) + " " + source.width + "x" + source.height);
            }
            // Relative paths resolve against the page; unreadable images are skipped.
            assertEquals(List.of("/page/img/photo.jpg 640x480", "/edge.gif 256x256", "/square.bmp 400x400", "/tall.png 256x900"), found);
        } finally {
            server.shutdown();
        }
    }
}
