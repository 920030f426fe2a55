/*
 * Robolectric tests of the one stored task: saving it from TaskActivity's pickers and text field,
 * deciding through TaskUtil.isNotify whether its minute has passed, and the reminder dialog
 * HomeActivityV2 shows and checks again on the main looper. Times are set relative to
 * Calendar.getInstance(), so the tests do not depend on the clock.
 */
package cn.zenvira.calendar

import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import app.home.TaskDialog
import app.init.TaskUtil
import cn.zenvira.calendar.home.HomeActivityV2
import cn.zenvira.calendar.task.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TaskTest {

    @Before
    fun setUp() {
        resetApp()
        agreedBefore()
    }

    /**
     * Calendar's month is zero-based and is saved one-based here: a January date has MONTH 0 and
     * is passed as 1.
     */
    private fun saveAt(calendar: Calendar) = TaskUtil.saveTask(calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))

    @Test
    fun savingStoresTimeAndContentAndCloses() {
        val activity = launch<TaskActivity>()
        // DatePicker months are zero-based too, so month 0 is the 01 in the expected text.
        activity.findViewById<DatePicker>(R.id.datePicker).updateDate(2027, 0, 5)
        activity.findViewById<TimePicker>(R.id.timePicker).apply { hour = 8; minute = 30 }
        activity.findViewById<EditText>(R.id.et_task_content).setText("开会")
        activity.findViewById<Button>(R.id.btn_save_task).performClick()
        assertEquals("2027-01-05 08:30 开会", TaskUtil.getTaskText())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyContentIsRefused() {
        val activity = launch<TaskActivity>()
        activity.findViewById<Button>(R.id.btn_save_task).performClick()
        assertEquals("请输入任务内容", ShadowToast.getTextOfLatestToast())
        assertNull(TaskUtil.getTaskText())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun notifiesOnlyOnceTheSavedMinuteHasPassed() {
        assertFalse(TaskUtil.isNotify())
        // Two minutes ahead keeps the task in the future even if the minute ticks over during the
        // test; each saveAt replaces the previous task.
        saveAt(Calendar.getInstance().apply { add(Calendar.MINUTE, 2) })
        assertFalse(TaskUtil.isNotify())
        saveAt(Calendar.getInstance().apply { add(Calendar.MINUTE, -1) })
        assertTrue(TaskUtil.isNotify())
    }

    @Test
    fun reminderShowsContentOnceAndClearsTheTask() {
        saveAt(Calendar.getInstance().apply { add(Calendar.MINUTE, -1) })
        TaskUtil.putString(TaskUtil.TASK_KEY_CONTENT, "取快递")
        launch<HomeActivityV2>()
        val dialog = ShadowDialog.getLatestDialog() as TaskDialog
        assertTrue(dialog.isShowing)
        assertEquals("取快递", dialog.findViewById<TextView>(R.id.taskContentTV).text.toString())
        // Showing the reminder clears the saved task, which is why no dialog comes back after the
        // 30 idle seconds below.
        assertNull(TaskUtil.getTaskText())
        dialog.findViewById<android.view.View>(R.id.taskRoot).performClick()
        assertFalse(dialog.isShowing)

        // reset drops the shown dialog from ShadowDialog's record, so getLatestDialog is null
        // unless a new one is shown.
        ShadowDialog.reset()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertNull(ShadowDialog.getLatestDialog())

        saveAt(Calendar.getInstance().apply { add(Calendar.MINUTE, -1) })
        TaskUtil.putString(TaskUtil.TASK_KEY_CONTENT, "寄信")
        // Advancing the looper clock ten seconds is enough for the home screen to show the same
        // dialog again with the new content.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(dialog.isShowing)
        assertEquals("寄信", dialog.findViewById<TextView>(R.id.taskContentTV).text.toString())
    }
}
