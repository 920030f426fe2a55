// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a text to share.
package com.sina.weibo.sdk.api

class TextObject {
    var text: String? = null
}
