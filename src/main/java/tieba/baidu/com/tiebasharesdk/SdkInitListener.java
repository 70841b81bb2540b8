/*
 * Records whether initialization enabled sharing in the SDK's shared flag, then forwards the same
 * result to any callback the app registered.
 */
package tieba.baidu.com.tiebasharesdk;

final class SdkInitListener implements InitCallBack {

    @Override
    public void onInit(InitResult result) {
        // A null result counts as failure.
        TiebaShareSDK.mIsInit = result != null && result.isSuccess;
        if (TiebaShareSDK.mInitCallBack != null) {
            TiebaShareSDK.mInitCallBack.onInit(result);
        }
    }
}
