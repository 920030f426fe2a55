/*
 * Shows the analytics distinct id and the current receiving and subdomain URLs. Its buttons fire
 * SensorsDataAPI test calls for install, channel, deep-link launch and deferred deep-link
 * tracking, and two buttons open UrlActivity and ThirdPartyTestActivity. initView wires all
 * buttons once and then asks for READ_PHONE_STATE. onResume re-reads the two URLs from InitUtils,
 * so edits made in UrlActivity appear on return.
 */
package cn.zenvira.calendar.postern

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R
import cn.zenvira.calendar.home.ThirdPartyTestActivity

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.advert.utils.ChannelUtils
import com.sensorsdata.analytics.android.sdk.data.persistent.PersistentFirstTrackInstallation
import com.sensorsdata.analytics.android.sdk.data.persistent.PersistentLoader

import app.init.InitUtils

import l.g3.g_2

class SAInfoActivity: BaseActivity() {
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_distinct_id).text =
            "distinct_id: " + SensorsDataAPI.sharedInstance().distinctId
        findViewById<Button>(R.id.btn_app_install).setOnClickListener { v ->
            val firstInstallationPst =
                PersistentLoader.getInstance().firstInstallationPst as PersistentFirstTrackInstallation
            // Resetting the stored first-install record to null before trackAppInstall lets
            // repeated taps send the install event again, not only the first time.
            firstInstallationPst.commit(null)
            SensorsDataAPI.sharedInstance().trackAppInstall()
        }
        findViewById<Button>(R.id.btn_url).setOnClickListener { v ->
            startActivity(Intent(this@SAInfoActivity, UrlActivity::class.java))
        }
        findViewById<Button>(R.id.btn_channel_event).setOnClickListener { v ->
            val channel = g_2.a(100).l()
            SensorsDataAPI.sharedInstance().trackChannelEvent("channel:$channel")
        }
        findViewById<Button>(R.id.btn_deeplink_launch).setOnClickListener { v ->
            SensorsDataAPI.sharedInstance().trackDeepLinkLaunch("deeplinkLaunch")
        }
        findViewById<Button>(R.id.btn_deferred_deeplink).setOnClickListener { v ->
            ChannelUtils.commitRequestDeferredDeeplink(true)
            SensorsDataAPI.sharedInstance().requestDeferredDeepLink(null)
        }
        findViewById<Button>(R.id.btn_third_party).setOnClickListener { v ->
            startActivity(Intent(this@SAInfoActivity, ThirdPartyTestActivity::class.java))
        }
        // Runs on every screen creation, but only shows a dialog while the permission is still
        // missing.
        requestPermission()
    }

    /**
     * The URLs are refreshed here rather than in initView because UrlActivity can change the
     * InitUtils values while this screen sits beneath it.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_server_url).text = "数据接收地址：" + InitUtils.serverURL
        findViewById<TextView>(R.id.tv_sub_url).text = "子域地址：" + InitUtils.customAdChannelUrl
    }

    override fun layoutView(): Int {
        return R.layout.activity_sainfo
    }

    /**
     * On API 23 and above, the permission is asked for at runtime with request code 100 when it is
     * not granted. Below API 23 nothing is requested.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    100
                )
            }
        }
    }
}
