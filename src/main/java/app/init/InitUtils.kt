/*
 * Holds the storage keys and the SDK addresses, read from TaskUtil when the object is first used,
 * and starts the analytics SDK with serverURL and the crash reporter with the application context.
 */
package app.init

import android.content.Context

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.bugly.crashreport.CrashReport

object InitUtils {
    const val serverUrlKey = "SERVER_URL_KEY"
    const val subfieldUrlKey = "SUBFIELD_URL_KEY"
    private const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

    // Addresses saved in UrlActivity come back here on the next start.
    var serverURL: String = TaskUtil.getString(serverUrlKey).ifEmpty { "https://sa.calendar-app.example/sa?project=default" }
    /**
     * No default here, unlike serverURL.
     */
    var customAdChannelUrl: String = TaskUtil.getString(subfieldUrlKey)

    fun initSDK(context: Context) {
        SensorsDataAPI.sharedInstance().setServerUrl(serverURL, false)
    }

    fun initBugly(context: Context) {
        CrashReport.initCrashReport(context.applicationContext, BUGLY_APP_ID, false)
    }
}
