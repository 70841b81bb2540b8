/*
 * Holds one link's URL and display text and parcels them as two strings, URL first; ContentBean
 * embeds its links by calling this writeToParcel and CREATOR directly, so it depends on this
 * layout.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcel
import android.os.Parcelable

data class LinkBean(
    var linkUrl: String = "",
    var linkContent: String = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(linkUrl)
        parcel.writeString(linkContent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinkBean> {
        override fun createFromParcel(parcel: Parcel): LinkBean {
            return LinkBean(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LinkBean?> {
            return arrayOfNulls(size)
        }
    }
}
