/*
 * Receives a progress report as a current count against a total.
 */
package tieba.baidu.com.tiebasharesdk.transfer.request;

public interface ProgressListener {
    void onProgress(int current, int total);
}
