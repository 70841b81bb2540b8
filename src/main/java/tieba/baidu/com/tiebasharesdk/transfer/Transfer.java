package tieba.baidu.com.tiebasharesdk.transfer;

import java.io.IOException;

public interface Transfer {
    /** Runs the request and gives the response body. */
    String execute() throws IOException;

    /**
     * May be called from another thread while execute runs.
     */
    void cancel();
}
