// Stand-in for the Facebook SDK share: photos to share.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent<SharePhotoContent, SharePhotoContent.Builder> {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) { this.photos = Collections.unmodifiableList(photos); }

    public List<SharePhoto> getPhotos() { return photos; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(photos.size());
        for (SharePhoto p : photos) out.writeParcelable(p.getImageUrl(), flags);
    }

    public static final Creator<SharePhotoContent> CREATOR = new Creator<SharePhotoContent>() {
        public SharePhotoContent createFromParcel(Parcel in) {
            Builder b = new Builder();
            for (int n = in.readInt(); n > 0; n--) {
                b.addPhoto(new SharePhoto.Builder().setImageUrl(in.readParcelable(Uri.class.getClassLoader())).build());
            }
            return b.build();
        }

        public SharePhotoContent[] newArray(int size) { return new SharePhotoContent[size]; }
    };

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) { if (photo != null) photos.add(photo); return this; }

        public SharePhotoContent build() { return new SharePhotoContent(new ArrayList<>(photos)); }
    }
}
