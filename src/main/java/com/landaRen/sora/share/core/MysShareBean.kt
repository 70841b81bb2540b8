/*
 * Models a posting request as a sealed type. CommentBean carries the target post id. PostBean
 * carries a title, topic ids and optional config. TemplateBean carries topic ids, template filters
 * and optional config. PostBean takes its share type from the caller, while CommentBean fixes
 * COMMENT and TemplateBean fixes TEMPLATE.
 */
package com.landaren.sora.share.core

import com.landaren.hoyolab.share.common.bean.ContentBean

/** A HoYoLAB post request from the game: a comment, a post or a template post. */
sealed class MysShareBean(val shareType: ShareType, val disPlayName: String, val content: ContentBean) {
    enum class ShareType { MIX, PIC, COMMENT, TEMPLATE }
}

class HoyolabConfigBean(
    val source: String? = null,
    val gameId: String? = null,
    val eventId: String? = null,
    val categoryID: String? = null,
    val templateId: String? = null,
)

class CommentBean(disPlayName: String, content: ContentBean, val postId: String) :
    MysShareBean(ShareType.COMMENT, disPlayName, content)

class PostBean(
    shareType: ShareType, disPlayName: String, content: ContentBean, val title: String,
    val topicIds: List<String> = emptyList(), val hoyolabConfigBean: HoyolabConfigBean? = null,
) : MysShareBean(shareType, disPlayName, content)

class TemplateBean(
    disPlayName: String, content: ContentBean, val topicIds: List<String> = emptyList(),
    val filterTemplates: List<String> = emptyList(), val hoyolabConfigBean: HoyolabConfigBean? = null,
) : MysShareBean(ShareType.TEMPLATE, disPlayName, content)
