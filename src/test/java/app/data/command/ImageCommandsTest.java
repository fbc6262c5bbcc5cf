package app.data.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import di.ComponentHolder;
import di.TestComponent;

import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import net.pelbera.bulknavi.domain.entity.ImageSource;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import usecase.Result;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageCommandsTest {

    /** A PNG header of the given size, as far as the size reader needs it. */
    public static byte[] png(int width, int height) {
        return ByteBuffer.allocate(33).put(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'})
                .putInt(13).put("IHDR".getBytes()).putInt(width).putInt(height).array();
    }

    @Test
    public void pageImagesAndSavingOne() throws Exception {
        byte[] big = png(300, 300);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/page.html":
                        return new MockResponse().setBody("<html><body><img src=\"/big.png\"><img src=\"/small.png\"></body></html>");
                    case "/big.png":
                        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(big));
                    case "/small.png":
                        return new MockResponse().setBody(new Buffer().write(png(100, 100)));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        ComponentHolder c = new TestComponent(RuntimeEnvironment.getApplication()).component;
        try {
            Result images = TestComponent.run(c.secondStorageUseCaseProvider, base + "/page.html");
            assertTrue(images.isSuccess());
            List<ImageSource> list = (List<ImageSource>) images.data;
            assertEquals(1, list.size());
            assertEquals(base + "/big.png", list.get(0).url);
            assertEquals(300, list.get(0).width);

            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            assertTrue(TestComponent.run(c.firstStorageUseCaseProvider, list.get(0).url).isSuccess());
            assertTrue(TestComponent.run(c.firstStorageUseCaseProvider, list.get(0).url).isSuccess());
            assertArrayEquals(big, Files.readAllBytes(new File(downloads, "big.png").toPath()));
            assertArrayEquals(big, Files.readAllBytes(new File(downloads, "big_1.png").toPath()));
            // A failed download saves nothing.
            assertFalse(TestComponent.run(c.firstStorageUseCaseProvider, base + "/gone.png").isSuccess());
            assertFalse(new File(downloads, "gone.png").exists());
        } finally {
            server.shutdown();
        }
    }
}
