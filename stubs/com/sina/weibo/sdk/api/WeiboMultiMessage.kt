// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the message IWBAPI.shareMessage sends.
package com.sina.weibo.sdk.api

class WeiboMultiMessage {
    var textObject: TextObject? = null
}
