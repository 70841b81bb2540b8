/*
 * Sends one POST request and returns the response body as UTF-8 text. execute turns the request
 * params into a form-encoded string. When the request carries a raw body, that string is appended
 * to the URL's query and the body is sent as octet-stream; otherwise the form string itself is the
 * body. While the exchange runs, a PollTask for this call sits on a shared timer. cancel can be
 * called from another thread: it disconnects the live connection, so the blocked I/O fails and
 * execute throws CancelledException instead of the plain IOException.
 */
package tieba.baidu.com.tiebasharesdk.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Timer;

import tieba.baidu.com.tiebasharesdk.config.NetworkConfig;
import tieba.baidu.com.tiebasharesdk.config.Timeouts;
import tieba.baidu.com.tiebasharesdk.transfer.model.TransferRequest;
import tieba.baidu.com.tiebasharesdk.transfer.request.CancelledException;
import tieba.baidu.com.tiebasharesdk.util.StringUtils;

/** One HTTP exchange with NetworkConfig's timeouts; onTimer cancels it once it has run past them all. */
class TransferCall implements Transfer {
    /**
     * Daemon timer shared by every call, so pending polls never keep the JVM alive; each execute
     * schedules its own task on it and cancels that task in finally.
     */
    private static final Timer POLL_TIMER = new Timer("tieba-transfer-poll", true);
    private final TransferRequest request;
    private volatile HttpURLConnection connection;
    /**
     * Set before disconnecting, so execute's catch block can tell a deliberate cancel from a
     * network failure.
     */
    private volatile boolean cancelled;
    private long startedAt;

    TransferCall(TransferRequest request) {
        this.request = request;
    }

    @Override
    public String execute() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(StringUtils.encode(e.getKey())).append('=').append(StringUtils.encode(e.getValue()));
        }
        boolean file = request.body != null;
        String url = file && form.length() > 0 ? request.url + (request.url.contains("?") ? "&" : "?") + form : request.url;
        Timeouts t = NetworkConfig.getInstance().getTimeouts();
        startedAt = System.currentTimeMillis();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Published before the poll is scheduled, so cancel and onTimer find a connection to
        // disconnect.
        connection = c;
        PollTask poll = new PollTask(this);
        POLL_TIMER.schedule(poll, 1000, 1000);
        try {
            c.setConnectTimeout(t.getConnectTimeout());
            c.setReadTimeout(t.getReadTimeout());
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", file ? "application/octet-stream" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(file ? request.body : form.toString().getBytes("UTF-8"));
            }
            // Any status but 200 becomes an IOException, which the catch below turns into
            // CancelledException if a cancel happened meanwhile.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + c.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            if (cancelled) throw new CancelledException("request cancelled.", e);
            throw e;
        } finally {
            poll.cancel();
            c.disconnect();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    void onTimer() {
        Timeouts t = NetworkConfig.getInstance().getTimeouts();
        // Example: connect 10000, read 20000 and write 5000 ms cancel the call once more than
        // 35000 ms have passed since startedAt.
        if (connection != null && System.currentTimeMillis() - startedAt > t.getConnectTimeout() + t.getReadTimeout() + t.getWriteTimeout()) {
            cancel();
        }
    }
}
