/*
 * On create it records itself as instance, follows every activity's creation and destruction, and
 * starts the SDKs at once if consent was stored earlier; otherwise onPrivacyAgreed waits for a
 * later caller.
 */
package cn.zenvira.calendar

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import app.init.InitUtils
import app.init.TaskUtil
import app.share.PageTracker

/**
 * Keeps the open activities so exitApp can finish them, and sets the SDKs going once the user has
 * agreed to the privacy policy.
 */
class ADDemoApplication : Application() {

    /**
     * Kept in creation order; an activity leaves the list when it is destroyed.
     */
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        // 已同意隐私政策时直接初始化
        if (TextUtils.equals(TaskUtil.getString(TaskUtil.TASK_KEY_PRIVACY), TaskUtil.TASK_KEY_PRIVACY)) {
            onPrivacyAgreed()
        }
    }

    fun onPrivacyAgreed() {
        // Analytics and crash reporting are set up before PageTracker starts letting events
        // through.
        InitUtils.initSDK(this)
        InitUtils.initBugly(this)
        PageTracker.start()
    }

    fun exitApp() {
        // Walks a copy, so removals by onActivityDestroyed cannot alter the list mid-loop.
        ArrayList(activities).forEach { it.finish() }
    }

    companion object {
        var instance: ADDemoApplication? = null

        fun getApplication(): Application? = instance
    }
}
