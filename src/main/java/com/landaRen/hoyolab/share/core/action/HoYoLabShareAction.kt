/*
 * Collects share parameters for the HoYoLAB app through chained setters, normalizes them, and
 * sends them to that app through a deep-link intent. Every setter writes into one
 * HoYoLabShareActionBean owned by the instance. share() runs handleLimit to trim text, topics,
 * images and links, then runs processImgInfo to convert local file entries through
 * Utils.getFileUrl. The listener is stored before those passes because handleLimit and
 * openHoYoLabAppByScheme both report through it. Two helpers query the package manager without
 * touching the bean.
 */
package com.landaren.hoyolab.share.core.action

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.google.gson.Gson
import com.landaren.hoyolab.share.common.bean.ContentBean
import com.landaren.hoyolab.share.common.bean.HoYoLabShareActionBean
import com.landaren.hoyolab.share.common.bean.LinkBean
import com.landaren.hoyolab.share.common.bean.ShareType
import com.landaren.hoyolab.share.common.utils.LogUtils
import com.landaren.hoyolab.share.common.utils.Utils
import com.landaren.hoyolab.share.core.listener.HoYoShareStatusListener
import com.landaren.hoyolab.share.core.listener.ShareListenerWrapper
import java.io.File
import java.net.URI

class HoYoLabShareAction(private val activity: Activity) {
    /**
     * Changed in place by the setters and the limit passes; both passes return this same object,
     * so a second share() trims data that is already trimmed.
     */
    private var hoyoShareActionBean: HoYoLabShareActionBean = HoYoLabShareActionBean()

    private var mHoYoShareStatusListener: HoYoShareStatusListener? = null

    /**
     * Runs only when no activity resolves the share intent, after the listener has received
     * onShareError(-100).
     */
    private var notInstallAction: (() -> Unit)? = null
    private var mIsDebug = false
    /**
     * Remaining image byte budget; filterImgSize resets it on every call, so nothing carries over
     * between shares.
     */
    private var freeImgSize = 0L

    init {
        // The package name setter is private, so callers cannot replace this value.
        setPackageName(activity.packageName)
    }

    /**
     * On API 33 and above this flag also decides which package isSupportComposeTemplatePost
     * checks.
     */
    fun setIsDebug(isDebug: Boolean) {
        mIsDebug = isDebug
        LogUtils.init(mIsDebug)
    }

    fun setShareType(shareType: ShareType): HoYoLabShareAction {
        hoyoShareActionBean.shareType = shareType
        return this
    }

    fun setTitle(title: String): HoYoLabShareAction {
        hoyoShareActionBean.title = title
        return this
    }

    fun setContent(content: ContentBean): HoYoLabShareAction {
        hoyoShareActionBean.content = content
        return this
    }

    fun setPostId(postId: String): HoYoLabShareAction {
        hoyoShareActionBean.postId = postId
        return this
    }

    fun setClassifyId(classifyId: String): HoYoLabShareAction {
        hoyoShareActionBean.classifyId = classifyId
        return this
    }

    fun setTopicIds(list: List<String>): HoYoLabShareAction {
        hoyoShareActionBean.topicIds = list
        return this
    }

    fun setNotInstallAction(action: () -> Unit): HoYoLabShareAction {
        this.notInstallAction = action
        return this
    }

    fun setDisplayName(displayName: String): HoYoLabShareAction {
        hoyoShareActionBean.displayName = displayName
        return this
    }

    private fun setPackageName(packageName: String): HoYoLabShareAction {
        hoyoShareActionBean.packageName = packageName
        return this
    }

    fun setGameId(gameId: String): HoYoLabShareAction {
        hoyoShareActionBean.gameId = gameId
        return this
    }

    fun setTemplateId(templateId: String): HoYoLabShareAction {
        hoyoShareActionBean.templateId = templateId
        return this
    }

    fun setFilterTemplateIds(templateIds: List<String>): HoYoLabShareAction {
        hoyoShareActionBean.filterTemplateIds = templateIds
        return this
    }

    fun setEventId(eventId: String): HoYoLabShareAction {
        hoyoShareActionBean.eventId = eventId
        return this
    }

    fun setSource(source: String): HoYoLabShareAction {
        hoyoShareActionBean.source = source
        return this
    }

    fun share(hoyoShareStatusListener: HoYoShareStatusListener) {
        // The indexOf check keeps an equal listener from being added twice to the shared list
        // across repeated shares.
        if (ShareListenerWrapper.hoyoShareStatusListenerList.indexOf(hoyoShareStatusListener) == -1) {
            ShareListenerWrapper.hoyoShareStatusListenerList.add(hoyoShareStatusListener)
        }
        // Must be set before handleLimit, whose missing-postId branch reports through this field.
        this.mHoYoShareStatusListener = hoyoShareStatusListener

        hoyoShareActionBean = handleLimit(hoyoShareActionBean)

        hoyoShareActionBean = processImgInfo(hoyoShareActionBean)

        // Checked after both passes, so processImgInfo still runs on a COMMENT share that failed
        // the postId check, but nothing is sent.
        if (hoyoShareActionBean.shouldError) return

        LogUtils.d("share data -> " + Gson().toJson(hoyoShareActionBean))
        val shareUri = String.format("hoyolab://sharesdk/%s", hoyoShareActionBean.shareType.name)
        openHoYoLabAppByScheme(shareUri)
    }


    /**
     * Title is cut to 200 chars and text to 20000 for PIC and MIX or 1000 for COMMENT; text of
     * other types is left as it is.
     */
    private fun handleLimit(hoyoShareActionBean: HoYoLabShareActionBean): HoYoLabShareActionBean {
        with(hoyoShareActionBean) {
            title = title.trim()
            if (title.length > 200) {
                title = title.substring(0, 200)
            }

            if (shareType == ShareType.PIC) {
                content.text = content.text.trim()
                if (content.text.length > 20000) {
                    content.text = content.text.substring(0, 20000)
                }
            } else if (shareType == ShareType.MIX) {
                content.text = content.text.trim()
                if (content.text.length > 20000) {
                    content.text = content.text.substring(0, 20000)
                }
            } else if (shareType == ShareType.COMMENT) {
                content.text = content.text.trim()
                if (content.text.length > 1000) {
                    content.text = content.text.substring(0, 1000)
                }
                // 必须要提供postId
                if (postId.isBlank()) {
                    // A COMMENT share with a blank postId returns here, before any image, topic or
                    // link limit runs.
                    mHoYoShareStatusListener?.onShareStart()
                    mHoYoShareStatusListener?.onShareError(-111)
                    shouldError = true
                    return hoyoShareActionBean
                }
            }

            // img limit
            content.img = filterImgSize(content.img)

            // topics limit
            if (topicIds.size > 3) {
                // 不允许 超过3个 超过的三个砍掉
                LogUtils.d("话题数量超过3个，截取前三个")
                topicIds = topicIds.subList(0, 3)
            }

            // 图片
            if (content.img.size > 3) {
                LogUtils.d("图片数量超过3个，截取前三个")
                content.img = content.img.subList(0, 3)
            }

            // 链接
            content.linkBean.forEach {
                // 链接文字为空时使用linkUrl
                if (it.linkContent.isBlank() && it.linkUrl.isNotBlank()) {
                    // The label is copied from the full URL before the URL is cut, and it is cut
                    // to 30 chars later; a 40-char URL with no label ends with a label of its
                    // first 30 chars.
                    it.linkContent = it.linkUrl
                }
                if (it.linkUrl.length > 1000) {
                    it.linkUrl = it.linkUrl.substring(0, 1000)
                }
            }

            // linkUrl为空的链接移除
            content.linkBean.apply {
                // Blank-URL links are collected first and removed afterwards, so the list is not
                // changed while forEach is walking it.
                val removes = mutableListOf<LinkBean>()
                forEach {
                    if (it.linkUrl.isBlank()) removes.add(it)
                }
                content.linkBean.removeAll(removes)
            }

            // Removal runs before this cap, so the two kept are the first two with a non-blank
            // URL; [blank, a, b] keeps [a, b].
            if (content.linkBean.size > 2) {
                LogUtils.d("链接数量超过2个，截取前两个")
                content.linkBean = content.linkBean.subList(0, 2)
            }

            content.linkBean.forEach {
                if (it.linkContent.length > 30) {
                    LogUtils.d("链接文字长度大于30个，截取前30字")
                    it.linkContent = it.linkContent.substring(0, 30)
                }
            }
        }
        return hoyoShareActionBean
    }

    private fun filterImgSize(imgList: List<String>): List<String> {
        val result = mutableListOf<String>()

        freeImgSize = PIC_MAX_SIZE_TOTAL_BYTE

        imgList.forEach {
            if (it.startsWith("file://")) {
                val file = File(URI.create(it).path)
                if (file.exists() && file.isFile) {
                    // With the 10 MiB budget, files of 8, 5, 1 and 1 MiB give: 8 kept (2 left), 5
                    // dropped, 1 kept (1 left), and the last 1 dropped because it is not below 1.
                    if (file.length() < freeImgSize) {
                        result.add(it)
                        freeImgSize -= file.length()
                    }
                }
            } else {
                result.add(it)
            }
        }

        return result
    }

    private fun processImgInfo(hoyoShareActionBean: HoYoLabShareActionBean): HoYoLabShareActionBean {
        hoyoShareActionBean.content.img = buildList {
            hoyoShareActionBean.content.img.forEachIndexed { _, string ->
                if (string.startsWith("http:") || string.startsWith("https:")) {
                    add(string)
                } else if (string.startsWith("file:")) {
                    LogUtils.d("URI.create(s).path --> " + URI.create(string).path)
                    val uri = Utils.getFileUrl(
                        activity, File(URI.create(string).path), listOf(
                            "com.landaren.hoyolabdebug",
                            "com.landaren.hoyolabue",
                            "com.landaren.hoyolabpre",
                            "com.landaren.hoyolab"
                        )
                    )
                    // Entries for which getFileUrl returns null are dropped, so the list can
                    // shrink here.
                    if (uri != null) {
                        add(uri)
                    }
                } else {
                    add(string)
                }
            }
        }
        LogUtils.d("kkkkkkkk", "processImgInfo imglist : ${hoyoShareActionBean.content.img}")
        return hoyoShareActionBean
    }

    private fun openHoYoLabAppByScheme(shareUri: String) {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(shareUri))
        val bundle = Bundle()
        // The receiving app reads the trimmed bean as a Parcelable under this key.
        bundle.putParcelable("share_action_bean_key", hoyoShareActionBean)
        i.putExtras(bundle)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The listener gets onShareStart in both branches. Only when nothing resolves does
        // onShareError(-100) follow, and then notInstallAction.
        if (i.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(i)
            mHoYoShareStatusListener?.onShareStart()
        } else {
            mHoYoShareStatusListener?.onShareStart()
            mHoYoShareStatusListener?.onShareError(-100)
            notInstallAction?.let { it() }
        }
    }

    /**
     * 已安装的HoYoLAB版本是否支持模板帖子
     */
    fun isSupportComposeTemplatePost(): Boolean {
        // Any exception, such as the package not being installed, yields false.
        return try {
            // On API 33 and above, the debug flag picks the package and the long version code is
            // read. Below that, the release package is always read through the int versionCode,
            // whatever mIsDebug is.
            val organizeVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.packageManager.getPackageInfo(
                    if (mIsDebug) "com.landaren.hoyolabdebug" else "com.landaren.hoyolab",
                    PackageManager.PackageInfoFlags.of(0L)
                )
                    .longVersionCode
            } else {
                activity.packageManager.getPackageInfo("com.landaren.hoyolab", 0).versionCode
                    .toLong()
            }
            // An equal version code counts as supported.
            organizeVersion >= 2350060
        } catch (e: Exception) {
            false
        }
    }

    fun isHoYoLABInstalled(): Boolean {
        // The bare scheme is resolved without a share-type segment; with no arguments, format
        // returns the text unchanged.
        val shareUri = String.format("hoyolab://sharesdk")
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(shareUri))
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (i.resolveActivity(activity.packageManager) != null) {
            return true
        } else {
            return false
        }
    }

    companion object {
        /**
         * 10 * 1024 * 1024 = 10485760 bytes is the shared budget for all local file images in one
         * share.
         */
        const val PIC_MAX_SIZE_TOTAL_BYTE = 10L * 1024 * 1024
    }
}
