// Replaces the exchange's plain web endpoints (JSON look-ups, HTML pages, images).
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Answers a plain request (any method) under a path prefix; query is the decoded URL query. Write the
 * answer with {@link StubServer#send}; read a POST body with {@link StubServer#body}. Runs holding st's lock.
 */
public interface Route {

    void handle(HttpExchange ex, Map<String, String> query, StubState st) throws IOException;
}
