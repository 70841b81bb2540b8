package tieba.baidu.com.tiebasharesdk;

public class SdkConfig2 {
    public static final String uploadPictureUrl = "http://c.tieba.baidu.com/c/s/uploadPicture";   //上传本地图片
    public static final String initSdkUrl = "http://tieba.baidu.com/gameshare/system/initSdk";    //第三方接入tbs初始化
    public static final String gameShareUrl = "http://tieba.baidu.com/n/game-share/";

    public static int clientVersion = 1;    //tbs分享client的版本
}
