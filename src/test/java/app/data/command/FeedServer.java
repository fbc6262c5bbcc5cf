/*
 * Serves two canned feeds from a MockWebServer bound to the loopback address and builds a Channel
 * whose sources point at them. The constructor registers response bodies by path, installs this
 * object as the dispatcher and starts the server on a free port; url and channel are only
 * meaningful after that. Every request path is appended to asked before it is answered, so tests
 * can count fetches, including those for unregistered paths, which receive 404.
 */
package app.data.command;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A local server on 127.0.0.1 with two feeds of a test channel (RSS 2.0 and RDF); paths asked are recorded. */
public final class FeedServer extends Dispatcher {
    /**
     * One item carries a numeric-offset date and an image inside content:encoded; the other has
     * only a GMT date, so both date forms and the eye-catch extraction are exercised.
     */
    public static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>A</title>"
            + "<item><title>A1</title><link>http://127.0.0.1/a1</link><pubDate>Mon, 01 Jan 2024 10:00:00 +0900</pubDate>"
            + "<description>one</description><content:encoded><![CDATA[<p><img class=\"photo\" src=\"http://127.0.0.1/a1.jpg\"></p>]]>"
            + "</content:encoded></item>"
            + "<item><title>A2</title><link>http://127.0.0.1/a2</link><pubDate>Wed, 03 Jan 2024 10:00:00 GMT</pubDate></item>"
            + "</channel></rss>";
    /**
     * RSS 1.0 places its items beside the channel element, not inside it. Only one item has a
     * dc:date, and the textinput block has a title and link but is not an item: the channel test
     * counts 4 articles in total.
     */
    public static final String RDF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel rdf:about=\"b\"><title>B</title></channel>"
            + "<item rdf:about=\"http://127.0.0.1/b1\"><title>B1</title><link>http://127.0.0.1/b1</link>"
            + "<dc:date>2024-01-02T10:00:00+09:00</dc:date></item>"
            + "<item rdf:about=\"http://127.0.0.1/b2\"><title>B2</title><link>http://127.0.0.1/b2</link></item>"
            + "<textinput rdf:about=\"s\"><title>Search</title><link>http://127.0.0.1/search</link></textinput>"
            + "</rdf:RDF>";

    public final MockWebServer server = new MockWebServer();
    /**
     * Lookups happen on the server's dispatch threads, so the map is concurrent, and tests may
     * replace entries while the server is running.
     */
    public final Map<String, MockResponse> responses = new ConcurrentHashMap<>();
    /**
     * The server threads append while the test thread reads the size, hence a copy-on-write list.
     */
    public final List<String> asked = new CopyOnWriteArrayList<>();

    public FeedServer() throws IOException {
        responses.put("/a.rss", new MockResponse().setBody(RSS));
        responses.put("/b.rdf", new MockResponse().setBody(RDF));
        server.setDispatcher(this);
        // Port 0 lets the OS choose a free port; getPort in url reports the one actually bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** Sources a.rss and b.rdf, and c.rss switched off. */
    public Channel channel() {
        // Feed C is disabled and has no registered response; if it were ever fetched, its path
        // would still be recorded in asked and answered with 404.
        return new Channel("Test", "test-channel", "#000000", List.of(
                new ArticleSource("Feed A", "source-a", url("/a.rss"), true),
                new ArticleSource("Feed B", "source-b", url("/b.rdf"), true),
                new ArticleSource("Feed C", "source-c", url("/c.rss"), false)));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // The path is recorded before the lookup, so requests that receive 404 are counted too.
        asked.add(request.getPath());
        MockResponse response = responses.get(request.getPath());
        return response != null ? response : new MockResponse().setResponseCode(404);
    }
}
