// Stand-in for the Facebook SDK share: one photo, by its Uri.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
    private final Uri imageUrl;

    private SharePhoto(Uri imageUrl) { this.imageUrl = imageUrl; }

    public Uri getImageUrl() { return imageUrl; }

    public static class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri url) { imageUrl = url; return this; }

        public SharePhoto build() { return new SharePhoto(imageUrl); }
    }
}
