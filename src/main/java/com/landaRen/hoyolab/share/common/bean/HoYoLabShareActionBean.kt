/*
 * Bundles what a share action needs, such as its type, title, content, post and topic ids, package
 * name and optional template data, into one Parcelable. writeToParcel writes the fields in
 * declaration order and hands ShareType and ContentBean the parcel for their nested parts.
 * createFromParcel reads them back by position in that same order, so any added or reordered field
 * must be mirrored in both methods.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @param shareType 分享类型
 * @param title 标题
 * @param content.text 分享文本内容
 * @param content.img 分享图片内容
 * @param content.linkBean 分享需要展示的链接
 * @param postId 帖子 Id
 * @param templateId 动态分享模板Id，可选
 * @param filterTemplateIds 展示过滤分享模板id，可选
 * @param source 分享来源
 */
data class HoYoLabShareActionBean(
    var shareType: ShareType = ShareType.MIX,
    var title: String = "",
    var content: ContentBean = ContentBean(),
    var postId: String = "",
    var classifyId: String = "",
    var topicIds: List<String> = emptyList(),
    var packageName: String = "",
    var shouldError: Boolean = false,
    var displayName: String? = "",
    var gameId: String? = "",
    var templateId: String? = "",
    var filterTemplateIds: List<String>? = emptyList(),
    var eventId: String? = "",
    var source: String? = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        shareType.writeToParcel(parcel, flags)
        parcel.writeString(title)
        content.writeToParcel(parcel, flags)
        parcel.writeString(postId)
        parcel.writeString(classifyId)
        parcel.writeStringList(topicIds)
        parcel.writeString(packageName)
        // The Boolean is stored as an int, 1 for true and 0 for false; the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (shouldError) 1 else 0)
        parcel.writeString(displayName)
        parcel.writeString(gameId)
        parcel.writeString(templateId)
        // A null filterTemplateIds is written as a null list and comes back as null rather than
        // empty.
        parcel.writeStringList(filterTemplateIds)
        parcel.writeString(eventId)
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HoYoLabShareActionBean> {
        override fun createFromParcel(parcel: Parcel): HoYoLabShareActionBean {

            // Arguments are positional and must match the write order exactly; the non-null fields
            // use !!, so a null read for title, postId, classifyId, topicIds or packageName
            // throws, while the nullable fields accept null.
            return HoYoLabShareActionBean(
                ShareType.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                ContentBean.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<HoYoLabShareActionBean?> {
            return arrayOfNulls(size)
        }
    }
}
