package tieba.baidu.com.tiebasharesdk.transfer.model;

import tieba.baidu.com.tiebasharesdk.transfer.request.Request;

/** A request whose body is a file's bytes; its parameters then go in the query. Without body, a form post. */
public class TransferRequest extends Request {
    public final byte[] body;

    public TransferRequest(String url, byte[] body) {
        super(url);
        // The array is kept as given, so later changes to it change what is sent.
        this.body = body;
    }
}
