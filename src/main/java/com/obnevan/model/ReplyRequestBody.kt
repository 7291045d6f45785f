package com.obnevan.model

/**
 * 发送回复. source "1" replies to a topic, "2" to a comment; replyId names the comment replied to.
 */
class ReplyRequestBody : BaseRequestBody() {
    var replyContent: String? = null
    var replyId: String? = null
    var source: String? = null
    var topicId: String? = null
}
