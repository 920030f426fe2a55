/*
 * Reads TITLE, PATH and HIND_SHARE from its intent and loads PATH in a WebView. The plain
 * WebViewClient keeps link navigation inside that view. It also offers a five-item share dialog
 * whose chosen index picks the share channel. A 微信 or 朋友圈 choice sets wechatShared, so onDestroy
 * releases WechatShare.
 */
package cn.zenvira.calendar.home

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import app.share.QQShare
import app.share.SinaShare
import app.share.WechatShare
import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R

/**
 * Shows the page at PATH under the title TITLE; HIND_SHARE true hides the share control.
 */
class H5Activity : BaseActivity() {

    private var wechatShared = false

    override fun layoutView(): Int = R.layout.activity_h5

    override fun initView() {
        // A missing PATH becomes an empty string for both loading and sharing.
        val path = intent.getStringExtra("PATH") ?: ""
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("TITLE")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val share = findViewById<TextView>(R.id.tv_share)
        share.visibility = if (intent.getBooleanExtra("HIND_SHARE", false)) View.GONE else View.VISIBLE
        share.setOnClickListener {
            // The item order is the index that share reads: 0 and 1 go to WechatShare, 2 and 3 to
            // QQShare, and anything else to SinaShare.
            AlertDialog.Builder(this)
                .setItems(arrayOf("微信", "朋友圈", "QQ", "QQ空间", "微博")) { _, which -> share(which, path) }
                .show()
        }
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(path)
    }

    private fun share(which: Int, path: String) {
        when (which) {
            0 -> WechatShare.shareWechat(this, path)
            1 -> WechatShare.shareTimeLine(this, path)
            2 -> QQShare().shareToQQ(this, path)
            3 -> QQShare().shareToZone(this, path)
            else -> SinaShare().apply {
                // SinaShare is set up with this activity before each share.
                initSdk(this@H5Activity)
                share(this@H5Activity, path)
            }
        }
        // Indexes 0 and 1 are the two WechatShare calls.
        if (which <= 1) wechatShared = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WeChat receiver is registered only by a WeChat share.
        if (wechatShared) {
            WechatShare.release(this)
        }
    }
}
