// Replaces the exchange servers' error answers: a negative RETCODE with its message.
package stub;

/** Thrown by a handler (or {@link StubState#requireSession}); the reply becomes RETCODE=code, message. */
public class ProtocolException extends RuntimeException {

    public final long code;

    public ProtocolException(long code, String message) {
        super(message);
        this.code = code;
    }
}
