// Stand-in for the Facebook SDK share: base of the contents a dialog shares.
package com.facebook.share.model;

import android.os.Parcelable;

public abstract class ShareContent<P, E> implements Parcelable {
    @Override
    public int describeContents() { return 0; }
}
