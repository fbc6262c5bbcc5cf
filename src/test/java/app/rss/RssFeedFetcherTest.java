/*
 * Checks the static date parser on RFC 822 and ISO 8601 forms, and the extraction of the first
 * image URL from item HTML.
 */
package app.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssFeedFetcherTest {

    @Test
    public void feedDatesAndEyeCatch() {
        Date utc = new Date(1704276000000L); // 2024-01-03T10:00:00Z
        assertEquals(utc, RssFeedFetcher.parseDate("Wed, 03 Jan 2024 10:00:00 GMT"));
        // A bare 0 offset parses to the same instant as GMT.
        assertEquals(utc, RssFeedFetcher.parseDate("Wed, 03 Jan 2024 10:00:00 0"));
        // 19:00 at +09:00 is 10:00 UTC, the same instant.
        assertEquals(utc, RssFeedFetcher.parseDate("2024-01-03T19:00:00+09:00"));
        // Unparseable text yields null rather than an exception.
        assertNull(RssFeedFetcher.parseDate("yesterday"));

        // The src is taken from among other attributes, and an upper-case extension is still
        // accepted and kept as written.
        assertEquals("http://127.0.0.1/p.JPG",
                RssFeedFetcher.extractImageUrl("<p><img class=\"wide\" src=\"http://127.0.0.1/p.JPG\" alt=\"x\"></p>"));
        // An SVG src is not treated as an eye-catch image.
        assertNull(RssFeedFetcher.extractImageUrl("<img src=\"http://127.0.0.1/p.svg\">"));
        assertNull(RssFeedFetcher.extractImageUrl("<p>text only</p>"));
    }
}
