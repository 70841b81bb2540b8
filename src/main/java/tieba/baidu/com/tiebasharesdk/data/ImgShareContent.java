/*
 * Image share payload that carries either a file path or an in-memory Bitmap, depending on which
 * constructor is used. It reports TYPE_IMAGE.
 */
package tieba.baidu.com.tiebasharesdk.data;

import android.graphics.Bitmap;
import android.os.Bundle;

import tieba.baidu.com.tiebasharesdk.util.LogUtils2;
import tieba.baidu.com.tiebasharesdk.util.StringUtils;

public class ImgShareContent extends BaseShareContent {

    private Bitmap img;
    private String imgPath;

    /**
     * Path form: img stays null, so callers must check both getImg() and getImgPath().
     */
    public ImgShareContent(String title, String scheme, String rewardParam, String img) {
        super(title, scheme, rewardParam);
        this.imgPath = img;
    }

    /**
     * Bitmap form: imgPath stays null.
     */
    public ImgShareContent(String title, String scheme, String rewardParam, Bitmap img) {
        super(title, scheme, rewardParam);
        this.img = img;
    }

    @Override
    public boolean checkArgs() {
        // Only the title and scheme are checked, and title is checked first. An instance whose
        // image and path are both null still returns true.
        if (StringUtils.isEmpty(mTitle)) {
            LogUtils2.logError("标题不能为空");
            return false;
        }
        if (StringUtils.isEmpty(mScheme)) {
            LogUtils2.logError("scheme不能为空");
            return false;
        }
        return true;
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }

    @Override
    public void unserialize(Bundle bundle) {
    }

    @Override
    public void serialize(Bundle bundle) {
    }

    public Bitmap getImg() {
        return img;
    }

    public String getImgPath() {
        return imgPath;
    }
}
