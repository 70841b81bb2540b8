// Stand-in for the Facebook SDK share: a link with a quote.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Parcel;

public final class ShareLinkContent extends ShareContent<ShareLinkContent, ShareLinkContent.Builder> {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Uri contentUrl, String quote) {
        this.contentUrl = contentUrl;
        this.quote = quote;
    }

    public Uri getContentUrl() { return contentUrl; }

    public String getQuote() { return quote; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(contentUrl, flags);
        out.writeString(quote);
    }

    public static final Creator<ShareLinkContent> CREATOR = new Creator<ShareLinkContent>() {
        public ShareLinkContent createFromParcel(Parcel in) {
            return new ShareLinkContent(in.readParcelable(Uri.class.getClassLoader()), in.readString());
        }

        public ShareLinkContent[] newArray(int size) { return new ShareLinkContent[size]; }
    };

    public static class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri url) { contentUrl = url; return this; }

        public Builder setQuote(String q) { quote = q; return this; }

        public ShareLinkContent build() { return new ShareLinkContent(contentUrl, quote); }
    }
}
