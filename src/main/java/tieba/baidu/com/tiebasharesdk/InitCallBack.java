/*
 * Callback contract through which the SDK reports the outcome of its initialization request.
 */
package tieba.baidu.com.tiebasharesdk;

/**
 * sdk初始化回调
 */
public interface InitCallBack {
    public void onInit(InitResult result);
}
