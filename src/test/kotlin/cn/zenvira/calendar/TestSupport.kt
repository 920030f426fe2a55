/*
 * Helpers the Robolectric tests share to reset app state, mark consent, launch activities and read
 * started intents and logged analytics events.
 */
package cn.zenvira.calendar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.init.LunarCalendar
import app.init.TaskUtil
import app.share.PageTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

/** The app's singletons outlive one test in Robolectric's sandbox: start each test from a first launch. */
fun resetApp() {
    // commit, not apply, so the clear is done before the test goes on.
    TaskUtil.sp.edit().clear().commit()
    // setBoolean with a null receiver needs started to be a static field; isAccessible lets it be
    // written though not public.
    PageTracker::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(null, false)
    LunarCalendar.today = { Calendar.getInstance() }
    // Clearing the log leaves saEvents only this test's lines.
    ShadowLog.clear()
}

fun agreedBefore() = TaskUtil.putString(TaskUtil.TASK_KEY_PRIVACY, TaskUtil.TASK_KEY_PRIVACY)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * idle() runs work the activity posted to the main looper before the test asserts.
 */
inline fun <reified T : Activity> launch(intent: Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun startedClass(): String? = nextStarted()?.component?.className

/** What the analytics stand-in recorded. */
fun saEvents(): List<String> = ShadowLog.getLogsForTag(SensorsDataAPI.TAG).map { it.msg }
