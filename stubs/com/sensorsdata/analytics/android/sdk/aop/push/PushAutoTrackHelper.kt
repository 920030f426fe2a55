// Stand-in for the Sensors Data SDK's push auto-track helper: it records the received broadcast in
// the log, as the analytics stand-in records events.
package com.sensorsdata.analytics.android.sdk.aop.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

object PushAutoTrackHelper {
    @JvmStatic
    fun onBroadcastReceiver(receiver: BroadcastReceiver, context: Context?, intent: Intent?) {
        Log.i(SensorsDataAPI.TAG, "broadcast ${receiver.javaClass.name} ${intent?.action}")
    }
}
