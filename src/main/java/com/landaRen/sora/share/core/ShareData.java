package com.landaren.sora.share.core;

import java.util.List;

/** What the game shares; which fields count depends on the share type. */
public class ShareData {
    /**
     * Every field starts null. Nothing here checks that a share type's fields are set.
     */
    public String title;
    public String content;
    public String link;
    public String img;
    public List<ImageEntity> images;
    public MysShareBean mysShareBean;
}
