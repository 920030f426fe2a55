/*
 * Every public tracker funnels into track, which forwards to SensorsDataAPI only once start has
 * set the shared started flag.
 */
package app.share

import android.content.Context

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Sends page and click events through the analytics SDK; nothing is sent before start(), which
 * runs only after the privacy consent.
 */
object PageTracker {
    /**
     * Nothing here clears it, so after start, tracking stays on for the life of the process.
     */
    private var started = false

    fun start() {
        started = true
    }

    fun trackHomeShow() {
        track("HomeShow", JSONObject())
    }

    fun trackTaskClick(context: Context) {
        trackEvent(context, "TaskClick", JSONObject())
    }

    fun trackSettingClick(context: Context) {
        trackEvent(context, "SettingClick", JSONObject())
    }

    fun trackAddTaskClick(context: Context) {
        trackEvent(context, "AddTaskClick", JSONObject())
    }

    fun trackEvent(context: Context, eventName: String, properties: JSONObject) {
        track(eventName, properties)
    }

    private fun track(eventName: String, properties: JSONObject) {
        // Events before start are dropped, not queued.
        if (started) {
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        }
    }
}
