/*
 * Lets a tester change the analytics receiving URL and the subdomain URL at runtime. On save, each
 * non-empty field is written to InitUtils, stored through TaskUtil under its own key, and
 * confirmed with a toast. The server URL is also passed to SensorsDataAPI at once.
 */
package cn.zenvira.calendar.postern

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import app.init.InitUtils
import app.init.TaskUtil

class UrlActivity: BaseActivity() {
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_save_url).setOnClickListener { v ->
            val serverUrl = findViewById<EditText>(R.id.et_server_url).text.toString()
            val subUrl = findViewById<EditText>(R.id.et_sub_url).text.toString()
            // With both fields empty only the warning shows. No early return is needed because
            // both checks below then skip. When one field is filled, only that one is saved.
            if (TextUtils.isEmpty(serverUrl) && TextUtils.isEmpty(subUrl)) {
                Toast.makeText(
                    this@UrlActivity,
                    "请输入正确的地址",
                    Toast.LENGTH_LONG
                ).show()
            }
            if (!TextUtils.isEmpty(serverUrl)) {
                InitUtils.serverURL = serverUrl
                // Applied to the SDK directly, so events after this point use the new address.
                SensorsDataAPI.sharedInstance().setServerUrl(serverUrl, false)
                TaskUtil.putString(InitUtils.serverUrlKey, serverUrl)
                Toast.makeText(
                    this@UrlActivity,
                    "数据接收地址修改成功",
                    Toast.LENGTH_LONG
                ).show()
            }
            if (!TextUtils.isEmpty(subUrl)) {
                // The subdomain only reaches InitUtils and TaskUtil. Unlike the server URL, it is
                // not passed to SensorsDataAPI.
                InitUtils.customAdChannelUrl = subUrl
                TaskUtil.putString(InitUtils.subfieldUrlKey, subUrl)
                Toast.makeText(this@UrlActivity, "子域修改成功", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun layoutView(): Int {
        return R.layout.activity_url
    }
}
