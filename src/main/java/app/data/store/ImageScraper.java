/*
 * Fetches a web page to collect its large images, and saves a single image into the public
 * Downloads folder. scrapeImages resolves each img tag's src, probes its pixel size with
 * FastImageSize over the same OkHttpClient and keeps images at least 256 pixels on both sides.
 * downloadFile reserves a free file name under a lock, then streams the response body into that
 * file.
 */
package app.data.store;

import android.os.Environment;
import android.text.TextUtils;

import app.channels.FileNameHelper;

import imageheader.FastImageSize;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import net.pelbera.bulknavi.domain.entity.ImageSource;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import timber.log.Timber;

public final class ImageScraper {
    public final OkHttpClient httpClient;

    public ImageScraper(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * A malformed pageUrl throws MalformedURLException. Any status other than 200 becomes an
     * IOException, including redirects that reach this point.
     */
    public final ArrayList scrapeImages(String pageUrl) throws IOException {
        ArrayList images = new ArrayList();
        URL url = new URL(pageUrl);
        Request request = new Request.Builder().url(url).build();
        Response response = httpClient.newCall(request).execute();
        int statusCode = response.code();
        if (statusCode == 200) {
            // The page URL is the base URI, so relative src paths resolve against it.
            for (Element element : Jsoup.parse(response.body().string(), url.toString()).body().getElementsByTag("img")) {
                // absUrl yields an empty string when src is missing or cannot be resolved, which
                // the check below turns into a logged skip.
                String src = element.absUrl("src");
                ImageSource image;
                // A failure for one image, from the empty src or the size probe, is logged and
                // that image skipped; the scrape goes on.
                try {
                    if (TextUtils.isEmpty(src)) {
                        throw new IllegalStateException("imagePath must be not null");
                    }
                    int[] size = FastImageSize.get(httpClient, src);
                    image = new ImageSource(src, size[0], size[1]);
                } catch (Exception e) {
                    Timber.w(e);
                    image = null;
                }
                if (image != null) {
                    int width = image.width;
                    // Both sides must reach 256: 300 x 200 is logged as small and dropped, while
                    // 256 x 256 is kept.
                    if (width < 256 || image.height < 256) {
                        Timber.d("%4d x %4d => SMALL: %s", width, Integer.valueOf(image.height), image.url);
                    } else {
                        Timber.d("%4d x %4d => LARGE: %s", width, Integer.valueOf(image.height), image.url);
                        images.add(image);
                    }
                }
            }
            return images;
        }
        response.close();
        throw new IOException("status code: " + statusCode);
    }

    /**
     * Saves into the public Downloads folder under the first free name, counting the index up from
     * 0. The name search is serialized on fileNameHelper. Any status other than 2xx becomes an
     * IOException and nothing is saved.
     */
    public final void downloadFile(String imageUrl) throws IOException {
        FileNameHelper fileNameHelper = FileNameHelper.instance;
        // FileNameHelper.instance is shared, so this sets the client for all its users.
        fileNameHelper.httpClient = httpClient;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(imageUrl);
        Request request = requestBuilder.build();
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("status code: " + response.code());
        }
        String contentType = response.header("Content-Type");
        File file;
        synchronized (fileNameHelper) {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            int index = 0;
            while (true) {
                // The Content-Type header, null when the response has none, is passed in with the
                // URL for each candidate name.
                String fileName = FileNameHelper.buildFileName(index, imageUrl, contentType);
                file = new File(externalStoragePublicDirectory, fileName);
                if (!file.exists()) {
                    break;
                }
                index++;
            }
            // Created while the lock is held, so a concurrent download cannot pick the same name.
            file.createNewFile();
        }
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        BufferedSource source = response.body().source();
        try {
            // Copies at most 8192 bytes per read straight into the sink's buffer; emitting full
            // segments each pass keeps that buffer from growing with the file.
            while (source.read(sink.getBuffer(), 8192) != -1) {
                sink.emitCompleteSegments();
            }
        } finally {
            // Closing the sink writes the remaining bytes. The body is closed even when the copy
            // fails, and the created file stays with whatever was written.
            sink.close();
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }
    }
}
