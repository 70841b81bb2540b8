/*
 * Collects a target URL and named parameters in insertion order; param returns the same request,
 * so calls chain.
 */
package tieba.baidu.com.tiebasharesdk.transfer.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP POST to url with form parameters. */
public class Request {
    public final String url;
    public final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public Request param(String name, String value) {
        // Null becomes an empty string; a repeated name overwrites its value yet keeps its first
        // position.
        params.put(name, value == null ? "" : value);
        return this;
    }
}
