/*
 * Lists the kinds of share and parcels each constant by its name; createFromParcel maps the name
 * back with valueOf, which throws for an unknown name, so renaming a constant breaks reading names
 * written before.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcel
import android.os.Parcelable

enum class ShareType : Parcelable {
    MIX, PIC, COMMENT, TEMPLATE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ShareType> {
        override fun createFromParcel(parcel: Parcel): ShareType {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ShareType?> {
            return arrayOfNulls(size)
        }
    }
}
