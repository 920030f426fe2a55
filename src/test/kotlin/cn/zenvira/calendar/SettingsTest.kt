/*
 * Robolectric tests that click views and type into fields on the settings, feedback,
 * analytics-info, URL and third-party screens, then check the intent started, the latest toast,
 * the stored addresses or the analytics stub's log. Started intents are taken from the
 * application's queue one at a time, so each check consumes the intent of the click just before
 * it. Analytics checks read the stub's log lines through saEvents.
 */
package cn.zenvira.calendar

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.init.InitUtils
import app.init.TaskUtil
import cn.zenvira.calendar.home.H5Activity
import cn.zenvira.calendar.home.ThirdPartyTestActivity
import cn.zenvira.calendar.postern.SAInfoActivity
import cn.zenvira.calendar.postern.UrlActivity
import cn.zenvira.calendar.setting.FeedbackActivity
import cn.zenvira.calendar.setting.SettingActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() {
        // resetApp has to run first, since it clears the preferences and would wipe the entry
        // agreedBefore writes.
        resetApp()
        agreedBefore()
    }

    /**
     * A view id missing from the layout gives null from findViewById, so performClick throws and
     * the test fails here.
     */
    private fun click(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun type(activity: android.app.Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    @Test
    fun settingsShowsVersionAndOpensItsPages() {
        val settings = launch<SettingActivity>()
        assertEquals("1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        click(settings, R.id.card_privacy_policy)
        val policy = nextStarted()!!
        assertEquals(H5Activity::class.java.name, policy.component!!.className)
        assertEquals("https://www.demo-site.example/privacy/policy_calendar.html", policy.getStringExtra("PATH"))
        assertTrue(policy.getBooleanExtra("HIND_SHARE", false))
        click(settings, R.id.card_service_agreement)
        assertEquals("https://www.demo-site.example/privacy/service.html", nextStarted()!!.getStringExtra("PATH"))
        click(settings, R.id.card_feedback)
        assertEquals(FeedbackActivity::class.java.name, startedClass())
        // The debug entry opens only on the sixth click: after five the started-activity queue is
        // still empty.
        repeat(5) { click(settings, R.id.rl_debug_entry) }
        assertNull(nextStarted())
        click(settings, R.id.rl_debug_entry)
        assertEquals(SAInfoActivity::class.java.name, startedClass())
    }

    @Test
    fun feedbackRefusesEmptyContent() {
        val feedback = launch<FeedbackActivity>()
        // An empty field gives only the error toast; the later check reads the newest toast, so it
        // sees the one shown after typing.
        click(feedback, R.id.btn_feedback_submit)
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast())
        type(feedback, R.id.et_feedback_content, "很好用")
        click(feedback, R.id.btn_feedback_submit)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun analyticsScreenShowsIdsAndSendsItsEvents() {
        val info = launch<SAInfoActivity>()
        assertEquals(android.Manifest.permission.READ_PHONE_STATE,
            org.robolectric.Shadows.shadowOf(info).lastRequestedPermission.requestedPermissions.single())
        val sa = SensorsDataAPI.sharedInstance()
        assertEquals("distinct_id: " + sa.distinctId, info.findViewById<TextView>(R.id.tv_distinct_id).text.toString())
        assertEquals("数据接收地址：" + InitUtils.serverURL, info.findViewById<TextView>(R.id.tv_server_url).text.toString())
        // The stub logs $AppInstall only while no first-install record is kept, so the two
        // expected lines show each click gets past that record.
        repeat(2) { click(info, R.id.btn_app_install) }
        click(info, R.id.btn_channel_event)
        click(info, R.id.btn_deeplink_launch)
        // The stub logs a deferred deep link only while ChannelUtils allows it, then disallows it,
        // so this click has to allow it first.
        click(info, R.id.btn_deferred_deeplink)
        // Keeps only the event name: the line track $AppInstall {} distinct_id=x is cut before "
        // {" and stripped of "track ", leaving $AppInstall.
        val events = saEvents().map { it.substringBefore(" {").removePrefix("track ") }
        assertEquals(listOf("\$AppInstall", "\$AppInstall", "channel:", "\$AppDeeplinkLaunch", "\$AppDeferredDeepLink"), events)
        click(info, R.id.btn_url)
        assertEquals(UrlActivity::class.java.name, startedClass())
        click(info, R.id.btn_third_party)
        assertEquals(ThirdPartyTestActivity::class.java.name, startedClass())
    }

    @Test
    fun urlScreenSavesEachFilledAddress() {
        val url = launch<UrlActivity>()
        val before = InitUtils.serverURL
        click(url, R.id.btn_save_url)
        assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast())
        assertEquals(before, InitUtils.serverURL)

        // Only the sub address is filled, so it is stored under its own key and the server address
        // stays as it was.
        type(url, R.id.et_sub_url, "https://sub.calendar-app.example")
        click(url, R.id.btn_save_url)
        assertEquals(before, InitUtils.serverURL)
        assertEquals("https://sub.calendar-app.example", TaskUtil.getString(InitUtils.subfieldUrlKey))

        type(url, R.id.et_server_url, "https://sa.calendar-app.example/sa?project=test")
        click(url, R.id.btn_save_url)
        assertEquals("https://sa.calendar-app.example/sa?project=test", InitUtils.serverURL)
        assertEquals(InitUtils.serverURL, TaskUtil.getString(InitUtils.serverUrlKey))
        // Each stub line ends with the server it holds, so this new event shows the save also
        // handed the address to the SDK.
        SensorsDataAPI.sharedInstance().track("check", null)
        assertTrue(saEvents().last().endsWith("server=https://sa.calendar-app.example/sa?project=test"))
    }

    @Test
    fun thirdPartyScreenDrivesTheIds() {
        val screen = launch<ThirdPartyTestActivity>()
        screen.onRequestPermissionsResult(100, arrayOf(), intArrayOf())
        val sa = SensorsDataAPI.sharedInstance()
        // The analytics singleton survives resetApp, so logging out first drops any login id an
        // earlier test left.
        click(screen, R.id.tv_logout)
        type(screen, R.id.et_identify_id, "device-1")
        click(screen, R.id.tv_identify)
        assertEquals("device-1", sa.distinctId)
        type(screen, R.id.et_login_id, "user-9")
        click(screen, R.id.tv_login)
        assertEquals("user-9", sa.distinctId)
        click(screen, R.id.tv_logout)
        // Logout clears only the login id, so the distinct id falls back to the identified one.
        assertEquals("device-1", sa.distinctId)
        click(screen, R.id.tv_reset_anonymous_id)
        assertNotEquals("device-1", sa.distinctId)
        click(screen, R.id.tv_track_event)
        assertTrue(saEvents().any { it.startsWith("track eventName {\"custom_key\":\"custom_value\"}") })
    }
}
