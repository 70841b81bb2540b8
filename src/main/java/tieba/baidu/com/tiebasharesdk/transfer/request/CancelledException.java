/*
 * An IOException subtype, so cancellation travels through the same IOException handling as a
 * network failure.
 */
package tieba.baidu.com.tiebasharesdk.transfer.request;

import java.io.IOException;

public class CancelledException extends IOException {

	private static final long serialVersionUID = 6712119810502114101L;

	public CancelledException() {
        super("request cancelled.");
    }

    public CancelledException(String message) {
        super(message);
    }

    public CancelledException(String message, Throwable cause) {
        // The cause is attached with initCause after the message is set.
        super(message);
        initCause(cause);
    }
}
