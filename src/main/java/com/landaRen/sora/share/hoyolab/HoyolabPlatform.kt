/*
 * Sends share requests to the HoYoLAB client through HoYoLabShareAction and reports every outcome
 * through ShareManager. The string share type picks the payload: plain text, one image fetched to
 * a local file, a link, a caller-built MysShareBean post, comment or template, or several images
 * converted to files. The image types run async tasks, and their callbacks build and send the
 * action. The class passes itself as the status listener, so the client's callbacks turn into
 * ShareManager dispatch calls. Input problems found before the client is reached are reported with
 * code -2.
 */
package com.landaren.sora.share.hoyolab

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.landaren.hoyolab.share.common.bean.ContentBean
import com.landaren.hoyolab.share.common.bean.LinkBean
import com.landaren.hoyolab.share.common.bean.ShareType
import com.landaren.hoyolab.share.core.action.HoYoLabShareAction
import com.landaren.hoyolab.share.core.listener.HoYoShareStatusListener
import com.landaren.sora.share.core.CommentBean
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.ImageEntity
import com.landaren.sora.share.core.MultiImagesTask
import com.landaren.sora.share.core.MysShareBean
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.PostBean
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import com.landaren.sora.share.core.TemplateBean
import java.io.File

// 10 MB limit for shared image files
private const val DEFAULT_SIZE = 10485760L

/**
 * hoyolab share
 */
internal class HoyolabPlatform : Platform, HoYoShareStatusListener {
    /**
     * Does nothing, so no setup has to happen before share is called.
     */
    override fun init(context: Context) {
    }

    /**
     * Returns a fixed key for this platform.
     */
    override fun identity(): String {
        return "14"
    }

    /**
     * Picks a branch by shareType; a value other than "1" to "5" matches no branch, so nothing is
     * sent and nothing is dispatched.
     */
    override fun share(activity: Activity, shareType: String, data: ShareData) {
        val hoyolabShareAction = HoYoLabShareAction(activity)
        // Runs before any branch; if the client is missing, only dispatchUninstalled is sent and
        // no listener callback will follow.
        if (!hoyolabShareAction.isHoYoLABInstalled()) {
            ShareManager.dispatchUninstalled()
            return
        }

        when (shareType) {
            "1" -> {
                // Builds a new action for a MIX share holding only the title and content text; the
                // action from the install check is not used here.
                HoYoLabShareAction(activity)
                    .setShareType(ShareType.MIX)
                    .setTitle(data.title)
                    .setContent(
                        ContentBean(
                            data.content
                        )
                    )
                    .share(this)
            }

            "2" -> {
                val imageUrl = data.img
                // A missing image fails at once with -2, before any file fetch starts.
                if (imageUrl == null) {
                    ShareManager.dispatchShareFailure(-2,"image cannot be null")
                    return
                }

                // Fetches the image into a local file limited to DEFAULT_SIZE; the callback gets
                // the file path, or null when the fetch fails.
                FetchFileTask(
                    activity = activity,
                    shareImageSize = DEFAULT_SIZE,
                    providerList = arrayListOf("com.landaren.hoyolab"),
                    fetchCallback = { path ->
                        if (path == null) {
                            ShareManager.dispatchShareFailure(-2,"image convert to file failure")
                        } else {
                            HoYoLabShareAction(activity)
                                .setShareType(ShareType.PIC)
                                .setTitle(data.title)
                                .setContent(
                                    ContentBean(
                                        text = data.content,
                                        img = arrayListOf(Uri.fromFile(File(path)).toString())
                                    )
                                )
                                .share(this)
                        }
                    }
                ).execute(imageUrl)
            }

            "3" -> {
                // Sends the link as one LinkBean, with data.content as its link text; no plain
                // text body is set.
                HoYoLabShareAction(activity)
                    .setShareType(ShareType.MIX)
                    .setTitle(data.title)
                    .setContent(
                        ContentBean(
                            linkBean = mutableListOf(
                                LinkBean(
                                    data.link,
                                    data.content
                                )
                            )
                        )
                    )
                    .share(this)
            }

            "4"->{
                // Reuses the action from the install check, so every setter below builds up on one
                // instance until the single share call at the end of this branch.
                val hoyolabExtra = data.mysShareBean?:return
                hoyolabShareAction.setDisplayName(hoyolabExtra.disPlayName)
                // The enum value decides the branch before the subtype is checked, so a bean
                // marked COMMENT that is not a CommentBean fails with a parse error.
                if(hoyolabExtra.shareType == MysShareBean.ShareType.COMMENT){
                    hoyolabShareAction.setShareType(ShareType.COMMENT)
                    if(hoyolabExtra !is CommentBean){
                        ShareManager.dispatchShareFailure(-2,"comment bean parse error")
                        return
                    }

                    // The post id tells the client which post the comment belongs to.
                    hoyolabShareAction.setPostId(hoyolabExtra.postId)

                    // Copies the content into the library's ContentBean; text and img pass
                    // unchanged, and each link is rebuilt as a LinkBean.
                    hoyolabShareAction.setContent(
                        ContentBean(
                            text = hoyolabExtra.content.text,
                            img = hoyolabExtra.content.img,
                            linkBean = hoyolabExtra.content.linkBean.map { item ->
                                LinkBean(
                                    linkUrl = item.linkUrl,
                                    linkContent = item.linkContent
                                )
                            }.toMutableList()
                        )
                    )
                }else if (hoyolabExtra.shareType == MysShareBean.ShareType.MIX
                    || hoyolabExtra.shareType == MysShareBean.ShareType.PIC){
                    // MIX and PIC both need a PostBean; the enum then picks the matching library
                    // share type.
                    if(hoyolabExtra !is PostBean){
                        ShareManager.dispatchShareFailure(-2,"post bean parse error")
                        return
                    }
                    hoyolabShareAction.setShareType(if (hoyolabExtra.shareType == MysShareBean.ShareType.MIX) ShareType.MIX else ShareType.PIC)
                    hoyolabShareAction.setTopicIds(hoyolabExtra.topicIds)

                    hoyolabShareAction.setTitle(hoyolabExtra.title)

                    hoyolabShareAction.setContent(
                        ContentBean(
                            text = hoyolabExtra.content.text,
                            img = hoyolabExtra.content.img,
                            linkBean = hoyolabExtra.content.linkBean.map { item ->
                                LinkBean(
                                    linkUrl = item.linkUrl,
                                    linkContent = item.linkContent
                                )
                            }.toMutableList()
                        )
                    )
                    // Each optional config field is applied only when it is non-null; null fields
                    // leave the action's own values in place.
                    hoyolabExtra.hoyolabConfigBean?.also {
                        it.source?.let { source ->
                            hoyolabShareAction.setSource(source)
                        }
                        it.gameId?.let { source ->
                            hoyolabShareAction.setGameId(source)
                        }
                        it.eventId?.let { source ->
                            hoyolabShareAction.setEventId(source)
                        }
                        it.categoryID?.let { source ->
                            hoyolabShareAction.setClassifyId(source)
                        }
                    }
                }else{
                    // Every other MysShareBean type is treated as a template. The client's version
                    // check runs before the subtype check, so an older client reports "not
                    // support" even for a bean of the wrong type.
                    if (!hoyolabShareAction.isSupportComposeTemplatePost()){
                        ShareManager.dispatchShareFailure(-2,"current version hoyolab not support template")
                        return
                    }
                    if(hoyolabExtra !is TemplateBean){
                        ShareManager.dispatchShareFailure(-2,"template bean parse error")
                        return
                    }
                    hoyolabShareAction.setShareType(ShareType.TEMPLATE)
                    hoyolabShareAction.setTopicIds(hoyolabExtra.topicIds)

                    hoyolabShareAction.setContent(
                        ContentBean(
                            text = hoyolabExtra.content.text,
                            img = hoyolabExtra.content.img,
                            linkBean = hoyolabExtra.content.linkBean.map { item ->
                                LinkBean(
                                    linkUrl = item.linkUrl,
                                    linkContent = item.linkContent
                                )
                            }.toMutableList()
                        )
                    )
                    // Applies the same optional fields as the post branch, plus templateId.
                    hoyolabExtra.hoyolabConfigBean?.also {
                        it.source?.let { source ->
                            hoyolabShareAction.setSource(source)
                        }
                        it.gameId?.let { source ->
                            hoyolabShareAction.setGameId(source)
                        }
                        it.eventId?.let { source ->
                            hoyolabShareAction.setEventId(source)
                        }
                        it.categoryID?.let { source ->
                            hoyolabShareAction.setClassifyId(source)
                        }
                        it.templateId?.let { source ->
                            hoyolabShareAction.setTemplateId(source)
                        }
                    }
                    hoyolabExtra.hoyolabConfigBean?.templateId?.let { templateId ->
                        hoyolabShareAction.setTemplateId(templateId)
                    }
                    // Passes the bean's filterTemplates list to the action.
                    hoyolabShareAction.setFilterTemplateIds(hoyolabExtra.filterTemplates)
                }

                // One share call covers the comment, post and template paths; it is reached only
                // if none of them returned early.
                hoyolabShareAction.share(this)

            }

            "5" -> {
                // A null image list fails with -2 before any conversion starts.
                val imageList = data.images ?: run {
                    ShareManager.dispatchShareFailure(-2,"image cannot be null")
                    return
                }
                // Converts each ImageEntity to a file URL using the same size limit; the callback
                // gets the results as a list, which may be null or contain nulls.
                MultiImagesTask(
                    convert = { imageEntity: ImageEntity -> imageEntity.getFileUrl(activity, true, arrayListOf(
                        "com.landaren.hoyolab"), DEFAULT_SIZE) },
                    callback = {
                        val fileUriList = it?.filterNotNull()
                        if (fileUriList.isNullOrEmpty()) {
                            // Reached only when the list is null or every entry failed to convert.
                            ShareManager.dispatchShareFailure(-2,"image convert to file failure")
                        } else {
                            // Failed entries were dropped, so three images with one failure are
                            // shared as a two-image PIC post.
                            HoYoLabShareAction(activity)
                                .setShareType(ShareType.PIC)
                                .setTitle(data.title)
                                .setContent(
                                    ContentBean(
                                        text = data.content,
                                        img = fileUriList
                                    )
                                )
                                .share(this)
                        }
                    }
                ).execute(imageList)
            }
        }
    }

    /**
     * Passes the client's cancel straight on to ShareManager.
     */
    override fun onShareCancel() {
        ShareManager.dispatchShareCancel()
    }

    override fun onShareError(errorCode: Int) {
        // Keeps the client's error code and also puts it in the message; for example, code 5 gives
        // "share error 5".
        ShareManager.dispatchShareFailure(errorCode,"share error $errorCode")
    }

    override fun onShareStart() {
        // Fires once the client begins the share, before success, error or cancel.
        ShareManager.dispatchShareStart()
    }

    override fun onShareSuccess() {
        // Passes the client's success straight on to ShareManager.
        ShareManager.dispatchShareSuccess()
    }
}
