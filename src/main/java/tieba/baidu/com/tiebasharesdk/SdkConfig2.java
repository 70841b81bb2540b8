/*
 * Builds, once when the class loads, the endpoint URLs for picture upload, SDK initialization and
 * the share page. It also holds the client version that is sent in the share page query and in the
 * web view user agent.
 */
package tieba.baidu.com.tiebasharesdk;

public class SdkConfig2 {
    // The setting tiebasharesdk.server (e.g. http://127.0.0.1:8080) replaces the hosts below
    private static final String server = System.getProperty("tiebasharesdk.server");
    public static final String uploadPictureUrl = (server != null ? server : "http://c.tieba.baidu.com") + "/c/s/uploadPicture";   //上传本地图片
    public static final String initSdkUrl = (server != null ? server : "http://tieba.baidu.com") + "/gameshare/system/initSdk";    //第三方接入tbs初始化
    public static final String gameShareUrl = (server != null ? server : "http://tieba.baidu.com") + "/n/game-share/";

    /**
     * Not final, so a change at run time affects URLs and user agents built afterwards.
     */
    public static int clientVersion = 1;    //tbs分享client的版本
}
