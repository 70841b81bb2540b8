/*
 * Callback contract the app can register to take over the progress indication around a share that
 * uploads a picture.
 */
package tieba.baidu.com.tiebasharesdk;

/**
 * sdk分享回调
 */
public interface TiebaShareCallBack {
    public void onStart();    //开始分享

    public void onEnd();    //分享结束,是正常分享结束,包括成功和失败
}
