/*
 * Holds one process-wide implementation that submits requests and resolves strings. getInstance
 * returns null until setInstance has stored an implementation.
 */
package tieba.baidu.com.tiebasharesdk.transfer.request;

public abstract class RequestFactory {

    public abstract void submit(Request r);

    public abstract String resolve(String h);

    private static RequestFactory instance;

    public static final RequestFactory getInstance() {
        return instance;
    }

    public static final void setInstance(RequestFactory instance) {
        synchronized (RequestFactory.class) {
            RequestFactory.instance = instance;
        }
    }

}
