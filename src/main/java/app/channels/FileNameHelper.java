/*
 * Builds a file name from a URL, a retry index and an optional content type.
 */
package app.channels;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import okhttp3.OkHttpClient;

/**
 * Names for saved images: the last path segment of the URL without its extension, "_index" from
 * the second try on, and the extension of the MIME type (else the URL's own).
 */
public final class FileNameHelper {
    public static final FileNameHelper instance = new FileNameHelper();
    public OkHttpClient httpClient;

    public static String buildFileName(int index, String url, String contentType) {
        String segment = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(segment)) {
            segment = "image";
        }
        String extension = null;
        int dot = segment.lastIndexOf('.');
        // Requiring dot > 0 keeps a name such as ".hidden" whole; a segment with no dot gets no
        // extension from the URL.
        if (dot > 0) {
            extension = segment.substring(dot + 1);
            segment = segment.substring(0, dot);
        }
        if (contentType != null) {
            // Parameters after ";" are dropped, so a content type with parameters maps by its bare
            // MIME type.
            String mimeType = contentType.split(";")[0].trim();
            String fromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (fromMime != null) {
                extension = fromMime;
            }
        }
        // For example, segment photo.jpeg with index 2 and type image/png gives photo_2.png; with
        // index 0 and no type it gives photo.jpeg.
        String name = index > 0 ? segment + "_" + index : segment;
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }
}
