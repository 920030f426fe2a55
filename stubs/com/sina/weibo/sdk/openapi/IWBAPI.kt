// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served package's registerApp loads native
// libraries no JVM loads and signs in to Weibo's servers, so this one only keeps the app's key.
package com.sina.weibo.sdk.openapi

import android.app.Activity
import android.content.Context
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo

interface IWBAPI {
    fun registerApp(context: Context, authInfo: AuthInfo, listener: SdkListener)

    fun shareMessage(activity: Activity, message: WeiboMultiMessage, clientOnly: Boolean)
}
