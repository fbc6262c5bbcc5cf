/*
 * Runs ImageListFragment against a local MockWebServer whose dispatcher serves small HTML pages of
 * img tags and bare GIF headers. It checks the loading state, which images are kept, how rows are
 * laid out, the empty and failure states, and long-press saving through the storage permission
 * request. setUp resets Helpers, starts the server, registers the Picasso provider and prepares an
 * activity. open() passes a server URL and a title to a new fragment, shows it, then runs the main
 * looper once. Each test then polls until the progress bar hides. tearDown drains Helpers before
 * stopping the server, so background work still gets answers.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Helpers.await;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import navigation.FragmentNavigator;
import net.pelbera.bulknavi.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testing.Helpers;

/**
 * The mdpi qualifier makes 1 dp one pixel on a 1200 by 1000 screen, and the pixel positions
 * asserted in the layout test depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h1000dp-mdpi")
public class ImageListFragmentTest {
    /**
     * One server per test. setUp starts it on a free loopback port and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private AppCompatActivity activity;

    /** GIF header of the given size: all that the scraper reads. */
    static byte[] gif(int width, int height) {
        // After the six signature bytes come width and height, each as a little-endian 16-bit
        // value. For example, gif(300, 300) writes 0x2C, 0x01 for each side, and gif(100, 300)
        // writes 100, 0, 0x2C, 0x01. Only two bytes are kept per side, so sizes above 65535 wrap.
        // The save test compares the downloaded file to these exact bytes.
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', (byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8), 0, 0, 0, ';'};
    }

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
        // The dispatcher routes by request path. Relative src values resolve against /page or
        // /empty to root paths such as /a.gif and /small.gif.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Four images, of which /small.gif is the one expected to be dropped.
                if (path.equals("/page")) {
                    return new MockResponse().setBody("<html><body><img src=\"a.gif\"><img src=\"/small.gif\">"
                            + "<img src=\"b.gif\"><img src=\"c.gif\"></body></html>");
                } else if (path.equals("/empty")) {
                    return new MockResponse().setBody("<html><body><img src=\"small.gif\"></body></html>");
                } else if (path.equals("/small.gif")) {
                    // 100 wide and 300 high. Unlike the other images it is sent without a
                    // Content-Type header.
                    return new MockResponse().setBody(new Buffer().write(gif(100, 300)));
                } else if (path.endsWith(".gif")) {
                    // Every other .gif path, including a, b and c, gets a 300 by 300 header.
                    return new MockResponse().setHeader("Content-Type", "image/gif").setBody(new Buffer().write(gif(300, 300)));
                }
                // Any other path returns 404, which is how "/missing" produces the failure toast.
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system choose a free port, and server.url() in open() includes it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Android creates the library's provider at process start; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A plain AppCompatActivity with the app's main layout; the fragment is shown inside it
        // rather than inside MainActivity.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.main_activity);
    }

    @After
    public void tearDown() throws Exception {
        // Draining first lets outstanding fragment work finish while the server can still respond.
        Helpers.drain();
        server.shutdown();
    }

    /**
     * Returns after a single main-looper pass, so the page load is normally still pending; the
     * first test relies on this to see the progress bar.
     */
    private ImageListFragment open(String path) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle args = new Bundle();
        args.putString(ImageListFragment.BUNDLE_URL, server.url(path).toString());
        args.putString(ImageListFragment.BUNDLE_TITLE, "Page");
        fragment.setArguments(args);
        FragmentNavigator.show(activity, fragment);
        // Runs the posted fragment transaction so the fragment's views exist before callers read
        // them.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void showsPageImagesOfAtLeast256InJustifiedRows() throws Exception {
        final ImageListFragment fragment = open("/page");
        // Checked right after open(), while the load is still running.
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());

        await(() -> fragment.progressBar.getVisibility() == View.GONE);
        // Three of the four images remain: small.gif is dropped because its width of 100 is under
        // 256, even though its height of 300 is not.
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        // 1200 px wide: two squares fill the first row at 600 high, the last one stays at 800.
        View first = fragment.recyclerView.getChildAt(0);
        View second = fragment.recyclerView.getChildAt(1);
        View third = fragment.recyclerView.getChildAt(2);
        assertEquals(Arrays.asList(0, 0, 600, 600), Arrays.asList(first.getLeft(), first.getTop(), first.getWidth(), first.getHeight()));
        assertEquals(Arrays.asList(600, 0, 600, 600), Arrays.asList(second.getLeft(), second.getTop(), second.getWidth(), second.getHeight()));
        // Its top of 600 equals the first row's height, so the second row starts directly below
        // the first.
        assertEquals(Arrays.asList(0, 600, 800, 800), Arrays.asList(third.getLeft(), third.getTop(), third.getWidth(), third.getHeight()));
    }

    @Test
    public void showsEmptyViewMessageOnFailureAndSavesNothingWhenDenied() throws Exception {
        // /empty holds only small.gif, which is filtered out, leaving nothing to list.
        final ImageListFragment empty = open("/empty");
        await(() -> empty.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        final ImageListFragment missing = open("/missing");
        await(() -> missing.progressBar.getVisibility() == View.GONE);
        // The 404 for /missing ends loading with the alert_failed toast.
        assertEquals(activity.getString(R.string.alert_failed), ShadowToast.getTextOfLatestToast());

        final ImageListFragment page = open("/page");
        await(() -> page.progressBar.getVisibility() == View.GONE);
        page.recyclerView.getChildAt(0).performLongClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric records the permission request but never answers it, so the denial is fed
        // back through the activity by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial clears the remembered URL, and the Downloads directory stays empty.
        assertNull(page.pendingSaveUrl);
        assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles().length);
    }

    @Test
    public void longPressSavesImageOnceStoragePermissionIsGranted() throws Exception {
        final ImageListFragment fragment = open("/page");
        await(() -> fragment.progressBar.getVisibility() == View.GONE);

        fragment.recyclerView.getChildAt(0).performLongClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting on the shadow application as well means any permission check made during saving
        // also passes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Saving finishes off the main thread, so this waits for the completion toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.alert_completed_saving_file), ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        // The first row is a.gif, so the saved file must hold its 300 by 300 header byte for byte.
        assertTrue(Arrays.equals(gif(300, 300), java.nio.file.Files.readAllBytes(saved[0].toPath())));
    }
}
