/*
 * Shares a link to QQ or Qzone through the Tencent SDK. Each public method creates a new Tencent
 * instance and passes it a bundle from createBundle, which holds a fixed title, summary and image
 * list plus the given target address. Results from either share go to the single ShareListener
 * held by this object.
 */
package app.share

import android.app.Activity
import android.os.Bundle
import android.util.Log

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

class QQShare {

    private val listener = ShareListener()

    private fun createBundle(activity: Activity, shareUrl: String): Bundle {
        // The SDK's permission flag is set again on every share, just before the bundle is built
        // and handed over.
        Tencent.setIsPermissionGranted(true)

        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", "随身小日历")
        bundle.putString("summary", "分享")
        bundle.putString("targetUrl", shareUrl)
        // The image address is passed as a one-entry string list under imageUrl.
        val list = arrayListOf<String>()
        list.add("http://f.hiphotos.baidu.com/image/h%3D200/sign=6f05c5f929738bd4db21b531918a876c/6a600c338744ebf8affdde1bdef9d72a6059a702.jpg")
        bundle.putStringArrayList("imageUrl", list)

          return bundle
    }

    fun shareToQQ(context: Activity, shareUrl: String) {
        // A new SDK instance is made on every call with the same app id and file provider
        // authority.
        Tencent.createInstance("YOUR_QQ_APP_ID",context.applicationContext,"cn.zenvira.calendar.fileprovider")
                .shareToQQ(context, createBundle(context, shareUrl), listener)

    }
    fun shareToZone(context: Activity, shareUrl: String) {
        Tencent.createInstance("YOUR_QQ_APP_ID",context.applicationContext,"cn.zenvira.calendar.fileprovider")
                .shareToQzone(context, createBundle(context, shareUrl), listener)

    }


    /**
     * Each callback only logs its event name, and the code, response and error values are dropped,
     * so a failed share shows up only in the log.
     */
    class ShareListener : IUiListener {
        override fun onWarning(code: Int) {
            Log.i("QQShare:","onWarning")
        }

        override fun onCancel() {
            Log.i("QQShare:","onCancel")
        }

        override fun onComplete(response: Any?) {
            Log.i("QQShare:","oncomplete")
        }

        override fun onError(error: UiError?) {
            Log.i("QQShare:","onError")
        }
    }

}
