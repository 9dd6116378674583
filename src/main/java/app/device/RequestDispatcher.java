/*
 * Every SDK request goes through post, which builds the body, opens a connection to
 * valueProvider's current server, writes the body and reads the reply. Both helpers are
 * dereferenced directly in post, so they are set before the first call. Failures come back as
 * responses rather than exceptions: a non-200 code gives FAILED with the code, and an IOException
 * gives EXCEPTION with its message.
 */
package app.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

// Makes the SDK's HTTP calls: a POST to <server>/<request number>, whose body is the task's payload,
// or the common parameters as JSON when it has none. A 200 reply's body is the answer.
public class RequestDispatcher {

    /**
     * Request numbers become the last path segment; for example, EVENTS posts to <server>/6.
     */
    public static final int CONFIG = 1;
    public static final int INSTALL = 2;
    public static final int DEVICE = 3;
    public static final int URI_LOOKUP = 4;
    public static final int URI_REPORT = 5;
    public static final int EVENTS = 6;

    /**
     * Volatile, so a builder or provider set on one thread is seen by the worker threads that call
     * post.
     */
    public volatile ParamMapBuilder paramMapBuilder;
    public volatile ValueProvider valueProvider;

    public void setParamMapBuilder(ParamMapBuilder builder) {
        this.paramMapBuilder = builder;
    }

    public void setFallbackValueProvider(ValueProvider provider) {
        this.valueProvider = provider;
    }

    public ApiResponse post(int request, String payload) {
        HttpURLConnection conn = null;
        try {
            String body = payload != null ? payload : new JSONObject(paramMapBuilder.build()).toString();
            conn = (HttpURLConnection) new URL(valueProvider.getCurrentValue() + '/' + request).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return ApiResponse.ErrorCode.FAILED.toResponseWithMessage(String.valueOf(code));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Stops when read returns -1 at end of stream; a read into a non-empty buffer
                // blocks rather than return 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return ApiResponse.of(bytes.toString(StandardCharsets.UTF_8.name()));
            }
        } catch (IOException e) {
            // Only I/O failures move valueProvider to its next value. A non-200 reply keeps the
            // current server, so the next request tries the same one.
            valueProvider.advance();
            return ApiResponse.ErrorCode.EXCEPTION.toResponseWithMessage(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
