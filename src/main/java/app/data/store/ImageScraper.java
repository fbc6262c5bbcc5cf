package app.data.store;

import A.i_2;

import N2.V_2;

import a4.q_2;

import android.os.Environment;
import android.text.TextUtils;

import app.channels.FileNameHelper;

import f5.A_2;
import f5.C_2;
import f5.r_2;
import f5.s_2;
import f5.x_2;

import j5.g_2;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import m4.h;

import net.pelbera.bulknavi.domain.entity.ImageSource;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import t5.y_2;

/**
 * Collects the images on a page whose width and height are both at least 256.
 */
public final class ImageScraper {
    public final x_2 httpClient;

    public ImageScraper(x_2 httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * A malformed str throws MalformedURLException. Any status other than 200 becomes an
     * IOException, including redirects that reach this point.
     */
    public final ArrayList scrapeImages(String str) throws IOException {
        ArrayList arrayList = new ArrayList();
        URL url = new URL(str);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        ArrayList arrayList2 = new ArrayList(20);
        String url2 = url.toString();
        h.d(url2, "url.toString()");
        s_2 urlBuilder = new s_2();
        urlBuilder.c(null, url2);
        Map tags;
        if (linkedHashMap.isEmpty()) {
            tags = q_2.a;
        } else {
            tags = Collections.unmodifiableMap(new LinkedHashMap(linkedHashMap));
            h.d(tags, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
        }
        V_2 request = new V_2(urlBuilder.a(), "GET", new r_2((String[]) arrayList2.toArray(new String[0])), null,
                tags);
        x_2 httpService = this.httpClient;
        A_2 response = new g_2(httpService, request).c();
        int i = response.d;
        if (i == 200) {
            for (Element element : Jsoup.parse(response.g.g()).body().getElementsByTag("img")) {
                // src is used exactly as written, so relative paths are not resolved against the
                // page URL.
                String src = element.attr("src");
                ImageSource bestImage;
                // An empty src or any failure to read the size skips only that image. The failure
                // is logged and the scan continues.
                try {
                    if (TextUtils.isEmpty(src)) {
                        throw new IllegalStateException("imagePath must be not null");
                    }
                    i_2 sizeReader = new i_2(13);
                    sizeReader.c = L5.b_2.e;
                    sizeReader.b = src;
                    int[] size = sizeReader.m();
                    bestImage = new ImageSource(src, size[0], size[1]);
                } catch (Exception e) {
                    Q5.a_2.c(e);
                    bestImage = null;
                }
                if (bestImage != null) {
                    int i2 = bestImage.width;
                    // Both sides must reach 256, e.g. 300 x 200 is SMALL because the height is
                    // below the limit.
                    if (i2 < 256 || bestImage.height < 256) {
                        Q5.a_2.a("%4d x %4d => SMALL: %s", i2, Integer.valueOf(bestImage.height), bestImage.url);
                    } else {
                        Q5.a_2.a("%4d x %4d => LARGE: %s", i2, Integer.valueOf(bestImage.height), bestImage.url);
                        arrayList.add(bestImage);
                    }
                }
            }
            return arrayList;
        }
        throw new IOException(d.d_2.d(i, "status code: "));
    }

    /**
     * Saves into the public Downloads folder under the first free name, counting the index up from
     * 0. The name search is serialized on fileNameHelper.
     */
    public final void downloadFile(String str) {
        FileNameHelper fileNameHelper = FileNameHelper.instance;
        x_2 httpService = this.httpClient;
        fileNameHelper.storage = httpService;
        A0.x_2 requestBuilder = new A0.x_2(17);
        requestBuilder.H(str);
        V_2 request = requestBuilder.b();
        A_2 response = new g_2(httpService, request).c();
        String contentType = A_2.b(response, "Content-Type");
        File file;
        synchronized (fileNameHelper) {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            int i = 0;
            while (true) {
                String buildFileName = FileNameHelper.buildFileName(i, str, contentType);
                file = new File(externalStoragePublicDirectory, buildFileName);
                if (!file.exists()) {
                    break;
                }
                i++;
            }
        }
        t5.r_2 sink = v5.b_2.b(v5.b_2.D(file));
        y_2 source = response.g.d();
        h.e(source, "source");
        // Copies 8192 bytes at a time until the source reports -1, emitting each chunk as it goes.
        while (source.k(8192, sink.b) != -1) {
            sink.a();
        }
        sink.close();
        C_2 body = response.g;
        if (body != null) {
            body.close();
        }
    }
}
