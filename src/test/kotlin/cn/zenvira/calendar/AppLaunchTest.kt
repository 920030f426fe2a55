/*
 * Starts whichever activity the manifest marks as launcher, then checks its month header and tab
 * labels and prints every visible text on the first screen.
 */
package cn.zenvira.calendar

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {

    @Test
    fun launcherIntentOpensMonthAndTabs() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolving the launcher intent keeps the test on the real entry screen without naming its
        // class.
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()
        idle()

        val now = Calendar.getInstance()
        // The header format is year 年 month 月 with an unpadded month, e.g. 2026年2月.
        assertEquals("${now.get(Calendar.YEAR)}年${now.get(Calendar.MONTH) + 1}月",
            activity.findViewById<TextView>(R.id.tv_date).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Tab labels come from each tab's custom TextView, not from the tab text.
        assertEquals(listOf("首页", "日程", "添加"),
            (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() })
        // The README's start command: what the first screen shows.
        println("${info.name}:\n" + texts(activity.window.decorView).joinToString(" | "))
    }

    /**
     * Walks the tree depth-first, so texts print in view-tree order. Only shown, non-empty
     * TextViews count, and newlines become spaces to keep each text on one line.
     */
    private fun texts(view: View): List<String> = when {
        view is TextView && view.isShown && view.text.isNotEmpty() -> listOf(view.text.toString().replace('\n', ' '))
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
