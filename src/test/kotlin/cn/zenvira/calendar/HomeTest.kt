/*
 * Checks the home screens under Robolectric with consent already stored and LunarCalendar.today
 * pinned to chosen dates. Covered: grid length, leading days, colours and lunar texts, a
 * re-attached home view, news rows opening H5Activity, and the tabs and controls that open other
 * screens.
 */
package cn.zenvira.calendar

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.home.HomeFragment
import app.init.LunarCalendar
import app.init.TaskUtil
import cn.zenvira.calendar.home.H5Activity
import cn.zenvira.calendar.home.HomeActivity
import cn.zenvira.calendar.home.HomeActivityV2
import cn.zenvira.calendar.setting.SettingActivity
import cn.zenvira.calendar.task.TaskActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() {
        resetApp()
        agreedBefore()
    }

    private fun today(year: Int, month: Int, day: Int) {
        // Months here count from 1, like LunarCalendar's helpers; GregorianCalendar needs them
        // 0-based.
        LunarCalendar.today = { GregorianCalendar(year, month - 1, day) }
    }

    /** The month grid's cells after the weekday row, as "day lunar", and the pending-task row. */
    private fun grid(list: RecyclerView): Pair<List<TextView>, String> {
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val grid = row.findViewById<GridLayout>(R.id.calendarGrid)
        // Children 0 to 6 are the weekday headers, so day cells start at 7.
        val days = (7 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_day) }
        return days to row.findViewById<TextView>(R.id.tv_task).text.toString()
    }

    /**
     * tv_day and tv_lunar share one cell, so the parent finds the lunar text.
     */
    private fun lunarOf(day: TextView) = (day.parent as android.view.View).findViewById<TextView>(R.id.tv_lunar).text.toString()

    @Test
    fun monthStartingOnSundayHasNoLeadingDays() {
        // February 2026 starts on a Sunday, DAY_OF_WEEK 1, so the grid holds just days 1 to 28.
        today(2026, 2, 3)
        val home = launch<HomeActivityV2>()
        val (days, task) = grid(home.findViewById<RecyclerView>(R.id.homeRecycleView))
        assertEquals((1..28).map { it.toString() }, days.map { it.text.toString() })
        // The 1st is not a lunar month's first day, so only 十四 shows; the month name is added here
        // to state the full date.
        assertEquals("腊月十四", "腊月" + lunarOf(days[0]))
        // Index 2 is the 3rd, today, in white; the 4th is black.
        assertEquals(Color.WHITE, days[2].currentTextColor)
        assertEquals(Color.BLACK, days[3].currentTextColor)
        assertEquals("暂无任务", task)
    }

    @Test
    fun leadingDaysComeFromDecemberOfTheYearBefore() {
        // January 2026 starts on a Thursday, DAY_OF_WEEK 5, so four December days lead: 28 to 31.
        today(2026, 1, 15)
        val home = launch<HomeActivity>()
        val (days, _) = grid(home.findViewById(R.id.rvNews))
        assertEquals(listOf("28", "29", "30", "31", "1"), days.take(5).map { it.text.toString() })
        // 2025-12-28 is the 9th day of the 11th lunar month; 2026-12-28 would be another day.
        assertEquals("初九", lunarOf(days[0]))
        assertEquals(home.getColor(R.color.GREY), days[0].currentTextColor)
        // Four leading cells plus January's 31 days.
        assertEquals(31 + 4, days.size)
    }

    @Test
    fun recreatedHomeViewShowsOneMonthAndStopsItsOldTimer() {
        today(2026, 2, 3)
        val controller = Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        val fragments = controller.get().supportFragmentManager
        val home = fragments.fragments.first { it is HomeFragment }
        // Detach and attach destroy and rebuild the fragment's view while the fragment itself
        // stays.
        fragments.beginTransaction().detach(home).commitNow()
        fragments.beginTransaction().attach(home).commitNow()
        // The pager does not place a re-attached view, so lay the list out by hand.
        val list = home.requireView().findViewById<RecyclerView>(R.id.homeRecycleView)
        // measure(0, 0) is an UNSPECIFIED spec both ways, so the list sizes itself to its content.
        list.measure(0, 0)
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        // 28 cells, not 56: the rebuilt view shows one month.
        assertEquals(28, grid(list).first.size)

        controller.pause().stop().destroy()
        TaskUtil.saveTask(2020, 1, 1, 0, 0)
        // Thirty seconds of main-looper time pass after destroy. The task text read back is still
        // the one just saved, with empty content after the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("2020-01-01 00:00 ", TaskUtil.getTaskText())
    }

    @Test
    fun lunarTexts() {
        val lunar = LunarCalendar()
        // Covers each branch: a month's first day gives its name alone, 闰 marks a leap month, 20
        // and 30 take their special names, and 21 uses the 廿 prefix.
        assertEquals("正月", lunar.getLunarText(2026, 2, 17, false))
        assertEquals("初二", lunar.getLunarText(2026, 2, 18, false))
        assertEquals("闰六月", lunar.getLunarText(2025, 7, 25, false))
        assertEquals("二十", lunar.getLunarText(2025, 8, 13, false))
        assertEquals("廿一", lunar.getLunarText(2025, 8, 14, false))
        assertEquals("腊月", lunar.getLunarText(2026, 1, 19, false))
        assertEquals("三十", lunar.getLunarText(2024, 2, 9, false))
    }

    @Test
    fun newsRowsShowAndOpenTheirPages() {
        val home = launch<HomeActivity>()
        val list = home.findViewById<RecyclerView>(R.id.rvNews)
        val adapter = list.adapter!!
        // Six news rows plus the calendar row.
        assertEquals(7, adapter.itemCount)
        // The holder is made and bound by hand, so the row needs no scrolling into view.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(1))
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 1)
        val row = holder.itemView
        assertEquals("20万人浏览", row.findViewById<TextView>(R.id.tv_news_views).text.toString())
        row.performClick()
        val intent = nextStarted()!!
        assertEquals(H5Activity::class.java.name, intent.component!!.className)
        assertEquals("枸杞的营养价值有哪些了？", intent.getStringExtra("TITLE"))
        assertEquals("file:///android_asset/web/news_foot.html", intent.getStringExtra("PATH"))
    }

    /**
     * Clicks the view and returns the class of the activity it started.
     */
    private fun opened(activity: Activity, id: Int) = activity.findViewById<android.view.View>(id).performClick()
        .let { startedClass() }

    @Test
    fun tabsAndControlsOpenTheirScreens() {
        // Saved before launch so the 日程 tab shows it.
        TaskUtil.saveTask(2030, 5, 6, 7, 8)
        TaskUtil.putString(TaskUtil.TASK_KEY_CONTENT, "买菜")
        SensorsDataAPI.sharedInstance().login("user-9")
        val home = launch<HomeActivityV2>()
        val pager = home.findViewById<ViewPager2>(R.id.view_pager)
        pager.currentItem = 1
        idle()
        // Launching home leaves the logged-in distinct id in place.
        assertEquals("user-9", SensorsDataAPI.sharedInstance().distinctId)
        assertEquals("2030-05-06 07:08 买菜", home.findViewById<TextView>(R.id.tv_schedule).text.toString())
        // Reaching the 添加 page starts TaskActivity, and the pager goes back to page 0.
        pager.currentItem = 2
        idle()
        assertEquals(TaskActivity::class.java.name, startedClass())
        assertEquals(0, pager.currentItem)
        assertEquals(TaskActivity::class.java.name, opened(home, R.id.fl_add_task))
        assertEquals(SettingActivity::class.java.name, opened(home, R.id.tv_setting))

        // The older HomeActivity uses its own ids for the same controls.
        val first = launch<HomeActivity>()
        assertEquals(TaskActivity::class.java.name, opened(first, R.id.rlTask))
        assertEquals(SettingActivity::class.java.name, opened(first, R.id.tvSetting))
    }
}
