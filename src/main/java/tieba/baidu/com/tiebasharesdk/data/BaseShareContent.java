/*
 * Base type for share payloads, holding the title, scheme and reward parameter that every subclass
 * carries. Subclasses report their kind through type(), validate themselves in checkArgs(), and
 * copy their fields to or from an Android Bundle through serialize and unserialize.
 */
package tieba.baidu.com.tiebasharesdk.data;

import android.os.Bundle;

public abstract class BaseShareContent {
    /**
     * Kind codes returned by type(). They are mutable statics, so assigning to one changes the
     * value for every subclass that returns it.
     */
    public static int TYPE_UNKNOWN = 0;
    public static int TYPE_TEXT = 1;
    public static int TYPE_IMAGE = 2;
    public static int TYPE_MUSIC = 3;
    public static int TYPE_VIDEO = 4;
    public static int TYPE_URL = 5;

    protected String mTitle;

    protected String mScheme;

    protected String mRewardParam;

    /**
     * Subclasses return false when a required field is missing, before the content is used.
     */
    public abstract boolean checkArgs();

    public BaseShareContent(String title, String scheme, String rewardParam) {
        this.mTitle = title;
        this.mScheme = scheme;
        this.mRewardParam = rewardParam;
    }

    /**
     * Returns one of the TYPE_ codes above.
     */
    public abstract int type();

    public abstract void unserialize(Bundle bundle);

    public abstract void serialize(Bundle bundle);

    public String getTitle() {
        return mTitle;
    }

    public String getmRewardParam() {
        return mRewardParam;
    }

    public String getmScheme() {
        return mScheme;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmRewardParam(String mRewardParam) {
        this.mRewardParam = mRewardParam;
    }

    public void setmScheme(String mScheme) {
        this.mScheme = mScheme;
    }
}
