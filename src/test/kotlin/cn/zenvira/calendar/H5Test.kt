/*
 * Drives H5Activity under Robolectric: the page, the title and the share visibility come from the
 * intent extras. The share dialog's labels and order are fixed. Sharing to 微信 keeps its receiver
 * only until destroy, and a QQShare choice logs onError under the QQShare: tag.
 */
package cn.zenvira.calendar

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.zenvira.calendar.home.H5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class H5Test {
    private val page = "file:///android_asset/web/news_honey.html"

    @Before
    fun setUp() = resetApp()

    /**
     * setup() runs the activity through create, start and resume, so the returned controller's
     * activity is already resumed.
     */
    private fun open(hideShare: Boolean) = Robolectric.buildActivity(H5Activity::class.java,
        Intent(RuntimeEnvironment.getApplication(), H5Activity::class.java)
            .putExtra("TITLE", "蜂蜜的功效").putExtra("PATH", page).putExtra("HIND_SHARE", hideShare)).setup()

    @Test
    fun showsTitleAndPageAndBackCloses() {
        val activity = open(false).get()
        assertEquals("蜂蜜的功效", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // The shadow WebView records the last url given to loadUrl.
        assertEquals(page, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_share).visibility)
        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
        // A second activity opened with HIND_SHARE true has the share control gone.
        assertEquals(View.GONE, open(true).get().findViewById<View>(R.id.tv_share).visibility)
    }

    private fun choose(activity: H5Activity, item: String) {
        activity.findViewById<View>(R.id.tv_share).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Fails if labels are added, removed or reordered, since share picks by index.
        assertEquals(listOf("微信", "朋友圈", "QQ", "QQ空间", "微博"), (0 until list.count).map { list.getItemAtPosition(it) })
        // Clicks by label, so the test follows the item rather than a hard-coded position.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == item }, 0)
        idle()
    }

    @Test
    fun weChatShareRegistersItsReceiverUntilThePageCloses() {
        val controller = open(false)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        choose(controller.get(), "微信")
        // The receiver is found by the action in its intent filter.
        assertTrue(app.registeredReceivers.any { it.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP") })
        controller.destroy()
        // Destroy runs onDestroy, whose wechatShared branch calls WechatShare.release; after that,
        // no such receiver is left.
        assertTrue(app.registeredReceivers.none { it.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP") })
    }

    @Test
    fun qqShareWithoutQqReportsAnError() {
        val controller = open(false)
        choose(controller.get(), "QQ")
        assertTrue(ShadowLog.getLogsForTag("QQShare:").any { it.msg == "onError" })
        // The 微博 branch only has to run through SinaShare without throwing before the activity is
        // destroyed.
        choose(controller.get(), "微博")
        controller.destroy()
    }
}
