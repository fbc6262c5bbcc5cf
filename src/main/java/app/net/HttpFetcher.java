/*
 * Serves two uses picked by the constructor and recorded in mode: the no-argument form issues GET
 * requests through HttpURLConnection with retries, and the regex form holds a compiled Pattern for
 * stripping matches from text. execute opens a connection through openConnection, reads a
 * successful body fully into a ResponseBody and returns the result of Y3.c_2.c, or Y3.c_2.a with
 * an SSCoreHttpException code on failure. removeMatches and the mode 1 toString cast value to
 * Pattern, so they need the regex constructor and no later openConnection call on the same
 * instance.
 */
package app.net;

import N2.V_2;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import jp.supership.sscore.http.SSCoreHttpException;
import jp.supership.sscore.http.SSCoreHttpRequest;
import jp.supership.sscore.type.Optional;

import m4.h;

public final class HttpFetcher implements Serializable {
    /**
     * 0 from the no-argument constructor, 1 from the regex one; only toString reads it.
     */
    public final int mode;

    /**
     * The compiled Pattern in mode 1, replaced by the connection whenever openConnection runs.
     */
    public Object value;

    public HttpFetcher() {
        mode = 0;
    }

    public HttpFetcher(String regex) {
        mode = 1;
        Pattern pattern = Pattern.compile(regex);
        h.d(pattern, "compile(...)");
        value = pattern;
    }

    /**
     * retriesLeft is the number of retries left. Result codes: 1 is failure after all retries, 2 is invalid
     * request parameters, 3 is failure to open the connection, 4 is a status outside 200..399.
     */
    public final Y3.c_2 execute(V_2 request, int retriesLeft) {
        String message;
        try {
            // makes the checked exception caught below legal to catch here
            if (false) {
                throw (SSCoreHttpRequest.InvalidRequestParameterException) null;
            }
            // Failures while opening land in the outer handlers as code 2 or 3 and are not
            // retried.
            HttpURLConnection connection = openConnection(request);
            try {
                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();
                V3.a_2.e_3.e("HTTP request finished. HTTP status code is " + responseCode + ". " + responseMessage);
                // Redirect codes count as success: 304 returns the body, while 404 gives code 4
                // without a retry.
                if (200 <= responseCode && responseCode < 400) {
                    connection.getHeaderFields();
                    return Y3.c_2.c(new ResponseBody(connection.getInputStream()));
                }
                return Y3.c_2.a(new SSCoreHttpException(4, "HTTP status code is " + responseCode));
            } catch (Exception e) {
                V3.a_2 log = V3.a_2.e_3;
                log.g("HTTP request failed.", e);
                // Each failure recurses with one fewer retry, so retriesLeft = 2 gives at most three
                // attempts. A retry whose connection fails to open ends with code 3, not code 1.
                int nextRetriesLeft = retriesLeft - 1;
                // With no retries left, the last exception's message, or an empty string if it has
                // none, becomes code 1.
                if (retriesLeft <= 0) {
                    String errorMessage = "";
                    log.g("HTTP request finished with error.", e);
                    if (e.getMessage() != null) {
                        errorMessage = e.getMessage();
                    }
                    return Y3.c_2.a(new SSCoreHttpException(1, errorMessage));
                }
                log.e("Retries HTTP request: " + retriesLeft + "count(s)");
                return execute(request, nextRetriesLeft);
            } finally {
                // Any body has been read into memory by now, so the connection can be let go.
                connection.disconnect();
            }
        } catch (SSCoreHttpRequest.InvalidRequestParameterException e) {
            V3.a_2.e_3.g("Invalid request parameters.", e);
            if (e.getMessage() != null) {
                message = e.getMessage();
            } else {
                message = "";
            }
            return Y3.c_2.a(new SSCoreHttpException(2, message));
        } catch (Exception e) {
            V3.a_2.e_3.g("Failed to open connection.", e);
            if (e.getMessage() != null) {
                message = e.getMessage();
            } else {
                message = "";
            }
            return Y3.c_2.a(new SSCoreHttpException(3, message));
        }
    }

    /**
     * Sets up a GET without caches, with connect and read timeouts taken from the TimeoutSetting
     * objects in request.e and request.f. connect is reached only when the call on request.c
     * throws Optional.NotPresentException; any other outcome ends in an exception for execute to
     * report.
     */
    public final HttpURLConnection openConnection(V_2 request) throws IOException {
        this.value = (HttpURLConnection) ((URL) request.b).openConnection();
        ((HttpURLConnection) value).setUseCaches(false);
        ((HttpURLConnection) value).setRequestMethod("GET");
        ((HttpURLConnection) value).setConnectTimeout(((TimeoutSetting) request.e).timeoutMillis);
        ((HttpURLConnection) value).setReadTimeout(((TimeoutSetting) request.f).timeoutMillis);
        try {
            ((Y3.b_2) request.c).e();
            throw new ClassCastException();
        } catch (Optional.NotPresentException e) {
            ((HttpURLConnection) value).connect();
            return (HttpURLConnection) value;
        }
    }

    /**
     * Removes every match of the pattern; with pattern \d+, a1b22 becomes ab.
     */
    public String removeMatches(String input) {
        h.e(input, "input");
        String result = ((Pattern) value).matcher(input).replaceAll("");
        h.d(result, "replaceAll(...)");
        return result;
    }

    @Override
    public String toString() {
        // Pattern.toString gives the regex source as written.
        switch (this.mode) {
            case 1:
                String pattern = ((Pattern) this.value).toString();
                h.d(pattern, "toString(...)");
                return pattern;
            default:
                return super.toString();
        }
    }
}
