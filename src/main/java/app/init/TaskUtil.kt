/*
 * Keeps one scheduled task time in a private SharedPreferences file that is opened in init from
 * the application object. saveTask writes five int fields, clearTasks removes them, and isNotify
 * and getTaskText read them back. getInt returns -1 for a missing key, which marks "no task".
 * Strings go through StringCodec when written and read.
 */
package app.init

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import cn.zenvira.calendar.ADDemoApplication

import java.util.Calendar

/**
 * Function: 工具类
 */
object TaskUtil {
    /**
     * Set once in init; the first access to the object throws if getApplication() returns null,
     * because of the !!.
     */
    val sp: SharedPreferences
    const val TASK_KEY_TASK = "TASK_KEY_TASK"
    const val TASK_KEY_YEAR = "TASK_KEY_YEAR"
    const val TASK_KEY_MONTH = "TASK_KEY_MONTH"
    const val TASK_KEY_DAY = "TASK_KEY_DAY"
    const val TASK_KEY_HOUR = "TASK_KEY_HOUR"
    const val TASK_KEY_MINUTE = "TASK_KEY_MINUTE"
    const val TASK_KEY_CONTENT = "TASK_KEY_CONTENT"
    const val TASK_KEY_PRIVACY = "TASK_KEY_PRIVACY"

    // True once the saved task time has passed; false when no task is saved
    fun isNotify(): Boolean {
        if (getInt(TASK_KEY_YEAR) == -1) return false
        val calendar = Calendar.getInstance()
        val currentDate = calendar.time
        calendar.set(Calendar.YEAR, getInt(TASK_KEY_YEAR))
        // The stored month is 1-based and Calendar.MONTH is 0-based, so a stored 12 becomes 11
        // (December).
        calendar.set(Calendar.MONTH, getInt(TASK_KEY_MONTH) - 1)
        calendar.set(Calendar.DAY_OF_MONTH, getInt(TASK_KEY_DAY))
        calendar.set(Calendar.HOUR_OF_DAY, getInt(TASK_KEY_HOUR))
        // Seconds and milliseconds keep the current clock's values, so only minute precision
        // counts.
        calendar.set(Calendar.MINUTE, getInt(TASK_KEY_MINUTE))

        val targetDate = calendar.time
        // This is strictly after, so an exact match returns false.
        return currentDate.after(targetDate)
    }

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun putString(key: String, value: String = "") {
        // The value is encoded before storage, and getString reverses this.
        sp.edit().putString(key, StringCodec.encode(value)).apply()
    }

    fun saveTask(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        putInt(TASK_KEY_YEAR, year)
        putInt(TASK_KEY_MONTH, month)
        putInt(TASK_KEY_DAY, day)
        putInt(TASK_KEY_HOUR, hour)
        putInt(TASK_KEY_MINUTE, minute)
    }

    fun clearTasks() {
        // TASK_KEY_CONTENT is not removed here, so the content outlives the cleared time.
        sp.edit().apply {
            remove(TASK_KEY_YEAR)
            remove(TASK_KEY_MONTH)
            remove(TASK_KEY_DAY)
            remove(TASK_KEY_HOUR)
            remove(TASK_KEY_MINUTE)
            apply()
        }
    }

    fun getString(key: String): String {
        return StringCodec.decodeString(sp.getString(key, "")!!)
    }

    /**
     * The pending task as "2026-12-16 09:30 content", or null when none is set.
     */
    fun getTaskText(): String? {
        if (getInt(TASK_KEY_YEAR) == -1) return null
        // Prints the stored 1-based month without the Calendar offset.
        return String.format("%d-%02d-%02d %02d:%02d %s", getInt(TASK_KEY_YEAR), getInt(TASK_KEY_MONTH),
            getInt(TASK_KEY_DAY), getInt(TASK_KEY_HOUR), getInt(TASK_KEY_MINUTE), getString(TASK_KEY_CONTENT))
    }

    fun getInt(key: String): Int {
        return sp.getInt(key, -1)
    }

    init {
        val application: Application = ADDemoApplication.getApplication()!!
        sp = application.getSharedPreferences("ADDemo", Context.MODE_PRIVATE)
    }
}
