// Stand-in for the Weibo SDK (com.sina.weibo.sdk): registerApp reports success to its listener once
// it has the app's key; shareMessage hands the text to the Weibo app when it is installed.
package com.sina.weibo.sdk.openapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo

object WBAPIFactory {
    private const val WEIBO_PACKAGE = "com.sina.weibo"

    @JvmStatic
    fun createWBAPI(context: Context): IWBAPI = object : IWBAPI {
        private var authInfo: AuthInfo? = null

        override fun registerApp(context: Context, authInfo: AuthInfo, listener: SdkListener) {
            this.authInfo = authInfo
            listener.onInitSuccess()
        }

        // Ignores clientOnly: with no Weibo app nothing is shared, where the real SDK, given
        // false, can share on the web.
        override fun shareMessage(activity: Activity, message: WeiboMultiMessage, clientOnly: Boolean) {
            checkNotNull(authInfo) { "registerApp first" }
            if (activity.packageManager.getLaunchIntentForPackage(WEIBO_PACKAGE) == null) return
            activity.startActivity(
                Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, message.textObject?.text)
            )
        }
    }
}
