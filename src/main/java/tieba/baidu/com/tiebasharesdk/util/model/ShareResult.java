package tieba.baidu.com.tiebasharesdk.util.model;

/** Outcome of a picture upload: resultCode 1 with the server's picture info, or 0. */
public class ShareResult {
    /**
     * 1 is success and 0 is failure, as set by UploadTask.
     */
    public int resultCode;
    public String picInfo;

    public ShareResult(int resultCode, String picInfo) {
        this.resultCode = resultCode;
        this.picInfo = picInfo;
    }
}
