// Stand-in for the Sensors Data SDK's channel utilities: whether the next deferred deep-link
// request may be sent.
package com.sensorsdata.analytics.android.sdk.advert.utils

object ChannelUtils {
    var isRequestDeferredDeeplink = false
        private set

    @JvmStatic
    fun commitRequestDeferredDeeplink(isRequest: Boolean) {
        isRequestDeferredDeeplink = isRequest
    }
}
