/*
 * Settings screen that shows the app's version name and opens the privacy policy and service
 * agreement in H5Activity with HIND_SHARE set, plus feedback and app exit. A hidden tap target
 * opens SAInfoActivity. The field count and the local startClickTime together track a five-second
 * tap window for it.
 */
package cn.zenvira.calendar.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import cn.zenvira.calendar.ADDemoApplication
import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R
import cn.zenvira.calendar.home.H5Activity
import cn.zenvira.calendar.postern.SAInfoActivity

import kotlin.system.exitProcess

class SettingActivity: BaseActivity() {
    /**
     * Taps counted inside the current window. It is a field so it persists between clicks, and it
     * resets to 0 when the window expires or the page opens.
     */
    private var count = 0
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_version).text = packageCode()
        findViewById<CardView>(R.id.card_exit).setOnClickListener {
            // exitApp runs only if the application instance is non-null. exitProcess(0) then ends
            // the process either way.
            ADDemoApplication.instance?.exitApp()
            exitProcess(0)
        }
        findViewById<CardView>(R.id.card_privacy_policy).setOnClickListener {
            val intent = Intent(this, H5Activity::class.java)
            intent.putExtra("TITLE", "")
            intent.putExtra("PATH", "https://www.demo-site.example/privacy/policy_calendar.html")
            intent.putExtra("HIND_SHARE", true)
            startActivity(intent)
        }
        findViewById<CardView>(R.id.card_service_agreement).setOnClickListener {
            val intent = Intent(this, H5Activity::class.java)
            intent.putExtra("TITLE", "")
            intent.putExtra("PATH", "https://www.demo-site.example/privacy/service.html")
            intent.putExtra("HIND_SHARE", true)
            startActivity(intent)
        }
        findViewById<CardView>(R.id.card_feedback).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        // More than five taps within five seconds open the SA info page
        var startClickTime = SystemClock.uptimeMillis()
        // startClickTime is a local captured by the lambda and first set while the view is built,
        // so the first window starts at screen creation.
        findViewById<RelativeLayout>(R.id.rl_debug_entry).setOnClickListener(View.OnClickListener { v: View ->
            if (SystemClock.uptimeMillis() - startClickTime > 5 * 1000) {
                count = 0
                startClickTime = SystemClock.uptimeMillis()
                return@OnClickListener
            }
            count++
            if (count > 5) {
                count = 0
                startClickTime = SystemClock.uptimeMillis()
                startActivity(Intent(this, SAInfoActivity::class.java))
            }
        })
    }

    /**
     * Reads the versionName of this app's own package. If the lookup throws NameNotFoundException,
     * the version label is left empty.
     */
    private fun packageCode(): String {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }

    override fun layoutView(): Int {
        return R.layout.activity_setting
    }
}
