/*
 * Sends plain text to a WeChat chat or to the timeline through the WeChat open SDK. The companion
 * keeps one shared instance. Each share call first runs regToWx, which creates the API object in
 * api and registers a receiver that registers the app ID again when WeChat sends its refresh
 * broadcast. It then builds a request and sends it. release unregisters that receiver.
 */
package app.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatShare {
    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * There is one instance per process, so the api field and the receiver are shared by every
         * companion call.
         */
        private val wechatShare = WechatShare()

        fun shareWechat(context: Context, shareUrl: String) {
            wechatShare.apply {
                regToWx(context)
                shareWechat(shareUrl)
            }
        }

        fun shareTimeLine(context: Context, shareUrl: String) {
            wechatShare.apply {
                regToWx(context)
                shareTimeLine(shareUrl)
            }
        }

        fun release(context: Context) {
            wechatShare.releaseWx(context)
        }
    }

    /**
     * This is set by regToWx. Calling shareWechat or shareTimeLine on an instance before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI

    private val wxBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // 将该app注册到微信
            api.registerApp(APP_ID)
        }
    }

    private fun createReq(text: String, scene: Int): SendMessageToWX.Req {
        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        // The same text serves as both the message content and its description.
        msg.description = text

        val req = SendMessageToWX.Req()
        // The millisecond timestamp becomes the transaction string, so two requests built in the
        // same millisecond share it.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = scene

        return req
    }

    fun regToWx(context: Context) {
        // 通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true)

        // 将该app注册到微信
        context.registerReceiver(
            wxBroadcastReceiver,
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        )
    }

    fun releaseWx(context: Context) {
        // This must follow a regToWx on the same instance, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        context.unregisterReceiver(wxBroadcastReceiver)
    }

    fun shareTimeLine(text: String) {
        // If the installed WeChat reports an API level below the timeline threshold, the text goes
        // to a chat instead.
        val req = createReq(
            text,
            // minimum WeChat API level that supports sharing to the timeline
            if (api.wxAppSupportAPI >= Build.TIMELINE_SUPPORTED_SDK_INT) {
                SendMessageToWX.Req.WXSceneTimeline
            } else {
                SendMessageToWX.Req.WXSceneSession
            }
        )
        api.sendReq(req)
    }

    fun shareWechat(text: String) {
        val req = createReq(
            text,
            SendMessageToWX.Req.WXSceneSession
        )
        api.sendReq(req)
    }
}
