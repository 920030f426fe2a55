// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. A share is handed to
// the QQ app as plain text when the package manager finds it installed, and reported through the
// listener; with no QQ installed, or before setIsPermissionGranted(true), onError is reported.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class Tencent private constructor() {

    fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener) {
        share(activity, params, listener)
    }

    /**
     * Sends to the QQ app exactly as shareToQQ does, while the real SDK's shareToQzone shares to
     * Qzone.
     */
    fun shareToQzone(activity: Activity, params: Bundle, listener: IUiListener) {
        share(activity, params, listener)
    }

    private fun share(activity: Activity, params: Bundle, listener: IUiListener) {
        if (!permissionGranted) {
            listener.onError(UiError(-2, "permission not granted", null))
            return
        }
        if (activity.packageManager.getLaunchIntentForPackage(QQ_PACKAGE) == null) {
            listener.onError(UiError(-1, "QQ is not installed", null))
            return
        }
        val text = listOfNotNull(params.getString("title"), params.getString("summary"), params.getString("targetUrl"))
        activity.startActivity(
            Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.joinToString(" "))
        )
        listener.onComplete(null)
    }

    companion object {
        private const val QQ_PACKAGE = "com.tencent.mobileqq"
        private var permissionGranted = false

        @JvmStatic
        fun setIsPermissionGranted(granted: Boolean) {
            permissionGranted = granted
        }

        @JvmStatic
        fun createInstance(appId: String, context: Context, authorities: String): Tencent = Tencent()
    }
}
