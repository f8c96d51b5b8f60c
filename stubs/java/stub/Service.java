// Replaces the exchange's non-HTTP servers (e.g. the quotation socket).
package stub;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A server on its own socket, started after the HTTP server by {@link StubServer#start} and stopped by
 * {@link StubServer#stop}. Threads touching st's maps must hold {@code synchronized (st)}.
 */
public interface Service {

    /** Binds on host (port of its choosing, 0 = free) and returns the bound port. */
    int start(InetAddress host, StubState st) throws IOException;

    void stop();
}
