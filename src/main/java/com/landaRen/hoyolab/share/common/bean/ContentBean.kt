/*
 * Carries a share's text, image strings and links across a Parcel: writeToParcel writes the fields
 * in a fixed order and CREATOR.createFromParcel reads them back in that same order, so the two
 * must change together.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcel
import android.os.Parcelable

data class ContentBean(

    var text: String = "",
    var img: List<String> = emptyList(),
    var linkBean: MutableList<LinkBean> = mutableListOf()

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeStringList(img)
        // Links are written as a count followed by each LinkBean's two strings, so the reader
        // knows how many to rebuild; an empty list writes just 0.
        parcel.writeInt(linkBean.size)
        linkBean.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentBean> {
        override fun createFromParcel(parcel: Parcel): ContentBean {
            return ContentBean(
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                mutableListOf<LinkBean>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(LinkBean.CREATOR.createFromParcel(parcel))
                    }
                })
        }

        override fun newArray(size: Int): Array<ContentBean?> {
            return arrayOfNulls(size)
        }
    }
}
