// Stand-in for the Sensors Data analytics SDK (com.sensorsdata), which comes from this app's maker
// and is not taken from the registry. It keeps the ids in memory, sends nothing over the network,
// and records every event it is given, name and properties, in the log under the tag "SA.Stub".
package com.sensorsdata.analytics.android.sdk

import android.util.Log
import com.sensorsdata.analytics.android.sdk.advert.utils.ChannelUtils
import com.sensorsdata.analytics.android.sdk.data.persistent.PersistentLoader
import org.json.JSONObject
import java.util.UUID

class SensorsDataAPI private constructor() {
    private var anonymousId = UUID.randomUUID().toString()
    var loginId: String? = null
        private set
    private var serverUrl: String? = null

    /** The login id while logged in, else the anonymous id. */
    val distinctId: String
        get() = loginId ?: anonymousId

    /**
     * isRequestRemoteConfig is ignored here, whereas the real SDK, given true, also requests its
     * remote configuration.
     */
    fun setServerUrl(serverUrl: String, isRequestRemoteConfig: Boolean) {
        this.serverUrl = serverUrl
    }

    fun identify(distinctId: String) {
        anonymousId = distinctId
    }

    fun login(loginId: String) {
        this.loginId = loginId
    }

    fun logout() {
        loginId = null
    }

    fun resetAnonymousId() {
        anonymousId = UUID.randomUUID().toString()
    }

    fun track(eventName: String, properties: JSONObject?) {
        Log.i(TAG, "track $eventName ${properties ?: JSONObject()} distinct_id=$distinctId server=$serverUrl")
    }

    /** Recorded only while no first-install record is kept; then one is kept. */
    fun trackAppInstall() {
        val record = PersistentLoader.getInstance().firstInstallationPst
        if (record.get() != true) {
            track("\$AppInstall", JSONObject())
            record.commit(true)
        }
    }

    fun trackChannelEvent(eventName: String) {
        track(eventName, JSONObject())
    }

    fun trackDeepLinkLaunch(deepLinkUrl: String) {
        track("\$AppDeeplinkLaunch", JSONObject().put("\$deeplink_url", deepLinkUrl))
    }

    fun requestDeferredDeepLink(params: JSONObject?) {
        if (ChannelUtils.isRequestDeferredDeeplink) {
            ChannelUtils.commitRequestDeferredDeeplink(false)
            track("\$AppDeferredDeepLink", params ?: JSONObject())
        }
    }

    companion object {
        const val TAG = "SA.Stub"
        private val instance = SensorsDataAPI()

        @JvmStatic
        fun sharedInstance(): SensorsDataAPI = instance
    }
}
