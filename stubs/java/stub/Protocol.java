// Replaces one request type of the exchange's mobile HTTP servlets (one protocol name).
package stub;

import java.util.Map;

/**
 * Answers one protocol. req holds the REQ children (tag → trimmed text; a missing or empty tag means
 * "not given") plus "@path", the servlet path it came to. Throw {@link ProtocolException} to answer
 * a negative RETCODE; anything written to rep before that is dropped.
 */
public interface Protocol {

    void handle(Map<String, String> req, Reply rep, StubState st);

    /** The value of tag, or "" when absent. */
    static String str(Map<String, String> req, String tag) {
        String v = req.get(tag);
        return v == null ? "" : v;
    }

    /** The value of tag as a long, or def when absent or not a number. */
    static long lng(Map<String, String> req, String tag, long def) {
        try {
            return Long.parseLong(str(req, tag));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The value of tag as a double, or def when absent or not a number. */
    static double dbl(Map<String, String> req, String tag, double def) {
        try {
            return Double.parseDouble(str(req, tag));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Fails the request with code and message unless ok. */
    static void check(boolean ok, long code, String message) {
        if (!ok) {
            throw new ProtocolException(code, message);
        }
    }
}
