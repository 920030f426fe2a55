/*
 * Provides a test screen whose buttons drive the analytics user-identity calls (identify, login,
 * logout, reset anonymous id) and send one custom event through PageTracker. It uses the same
 * privacy gate as the home screen. On agreement the flag is stored, and on API 23+
 * READ_PHONE_STATE is requested when not yet held. initSdk runs either at once or from
 * onRequestPermissionsResult once the user answers.
 */
package cn.zenvira.calendar.home

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.home.PrivacyDialog
import app.init.InitUtils
import app.init.TaskUtil
import app.share.PageTracker
import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

class ThirdPartyTestActivity : BaseActivity() {


    override fun layoutView(): Int = R.layout.activity_appsflyer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    private fun requestPhonePermission() {

        // Runtime permissions apply from API 23; below that, or when the permission is already
        // granted, initialisation starts immediately, otherwise a request with code 100 is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //查询是否获取了 用户申请的权限
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                //申请权限
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.READ_PHONE_STATE),
                    100
                )
            } else {
                initSdk()
            }

        } else {
            initSdk()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Initialisation follows any answer, so a denied permission still starts the SDKs.
        initSdk()

    }


    /**
     * Agreeing stores the flag, then runs the permission step that leads on to initSdk.
     */
    private val privacyDialogDelegate = lazy {
        PrivacyDialog(this).apply {
            setAgreeListener {
                //agree privicy agreement,save state,start other thing
                TaskUtil.putString(
                    KEY_PRIVACY,
                    KEY_PRIVACY
                )
                requestPhonePermission()
            }
        }
    }


    private fun getPrivacyDialog(): PrivacyDialog {
        return this.privacyDialogDelegate.value
    }


    private fun initSdk() {
        InitUtils.initSDK(this@ThirdPartyTestActivity)
        InitUtils.initBugly(this)

        PageTracker.start()
    }

    override fun initView() {

        findViewById<TextView>(R.id.tv_identify).setOnClickListener {
            // The field's text is passed as typed, including an empty string.
            SensorsDataAPI.sharedInstance().identify(findViewById<EditText>(R.id.et_identify_id).text.toString())
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            val id = findViewById<EditText>(R.id.et_login_id).text.toString()
            // Logs in with whatever id is in the login field.
            SensorsDataAPI.sharedInstance().login(id)
        }

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            SensorsDataAPI.sharedInstance().logout()
        }

        findViewById<TextView>(R.id.tv_reset_anonymous_id).setOnClickListener {
            SensorsDataAPI.sharedInstance().resetAnonymousId()
        }

        findViewById<TextView>(R.id.tv_track_event).setOnClickListener {
            // The event carries a single custom property.
            var jb = JSONObject().apply {
                put("custom_key","custom_value")
            }
            PageTracker.trackEvent(this,"eventName",jb)

        }

        // A missing or different stored value shows the dialog, as on the home screen.
        if(!TextUtils.equals(
                TaskUtil.getString(KEY_PRIVACY),
                KEY_PRIVACY
            )
        ) {
            getPrivacyDialog().show()
        }
    }


    companion object {
        /**
         * Both activities read and write this key through TaskUtil, so agreeing on either screen
         * satisfies the check on both.
         */
        private const val KEY_PRIVACY = "TASK_KEY_PRIVACY"
    }

}
