/*
 * Posts a plain-text message to Weibo through the Weibo SDK. initSdk must run first: it builds the
 * auth info, creates the API object kept in wbApi and registers the app with it. share then wraps
 * the URL in a text message and hands it to that stored object.
 */
package app.share

import android.app.Activity
import android.content.Context
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory

class SinaShare {
    private var wbApi: IWBAPI? = null

    companion object {
        const val APP_KEY = "YOUR_WEIBO_APP_KEY"
        // 新浪微博的重定向地址（这里使用了微博提供的）
        const val REDIRECT = "https://api.weibo.com/oauth2/default.html"
        const val SCOPE = ""
    }

    fun initSdk(context: Context) {
        val authInfo = AuthInfo(context.applicationContext, APP_KEY, REDIRECT, SCOPE)
        // 创建WeiboAPI实例
        wbApi = WBAPIFactory.createWBAPI(context.applicationContext)
        // 注册第三方应用到微博
        wbApi?.let {
            // Neither callback does anything, so share runs the same way whatever the registration
            // outcome.
            it.registerApp(context.applicationContext, authInfo, object :SdkListener{
                override fun onInitFailure(e: Exception?) {
                }

                override fun onInitSuccess() {
                }
            })
        }
    }

    /**
     * Does nothing until initSdk has run, because wbApi stays null. Only the URL is sent, as plain
     * text.
     */
    fun share(context: Activity, shareUrl: String) {
        val message = WeiboMultiMessage()

        val textObject = TextObject()
        textObject.text = shareUrl
        message.textObject = textObject
        try {
            // Any exception from the SDK is caught and dropped, so the caller sees no error.
            wbApi?.shareMessage(context, message, false)
        } catch (e: Exception) {
        }
    }
}
