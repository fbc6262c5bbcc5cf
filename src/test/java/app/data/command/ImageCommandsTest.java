/*
 * Checks that the save-image command writes downloads into the public Downloads directory, never
 * overwrites an existing file of the same name, and leaves no file when the download fails.
 */
package app.data.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import di.ComponentHolder;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class ImageCommandsTest {

    @Before
    public void setUp() {
        Helpers.reset();
    }

    @Test
    public void savedImagesTakeTheNextFreeNameAndAFailedDownloadSavesNothing() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer hands out enqueued responses in order regardless of path: two PNG bodies
        // for the two saves of big.png, then a 404 for gone.png.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody("image"));
        }
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        ComponentHolder c = Helpers.component();
        try {
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The Downloads directory may not exist in the Robolectric sandbox, and the command
            // expects it to be there.
            downloads.mkdirs();
            assertTrue(Helpers.run(c.saveImageProvider, base + "/big.png").isSuccess());
            assertTrue(Helpers.run(c.saveImageProvider, base + "/big.png").isSuccess());
            assertArrayEquals("image".getBytes(), Files.readAllBytes(new File(downloads, "big.png").toPath()));
            // The second save of the same name gets _1 before the extension instead of replacing
            // big.png.
            assertArrayEquals("image".getBytes(), Files.readAllBytes(new File(downloads, "big_1.png").toPath()));
            assertFalse(Helpers.run(c.saveImageProvider, base + "/gone.png").isSuccess());
            // A failed download reports failure and creates no empty or partial file.
            assertFalse(new File(downloads, "gone.png").exists());
        } finally {
            server.shutdown();
        }
    }
}
