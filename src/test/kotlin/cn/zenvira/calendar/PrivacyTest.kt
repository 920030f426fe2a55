/*
 * Follows the consent flow under Robolectric: the privacy dialog on first launch, and agreeing or
 * rejecting. It covers the two policy links and the six-tap way to UrlActivity. It also covers the
 * SDK start paths from the home screens, the third-party screen and a restart, the root and
 * emulator warnings, and exitApp.
 */
package cn.zenvira.calendar

import android.Manifest
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.home.PrivacyDialog
import app.init.DeviceSecurityChecker
import app.init.TaskUtil
import cn.zenvira.calendar.home.H5Activity
import cn.zenvira.calendar.home.HomeActivity
import cn.zenvira.calendar.home.HomeActivityV2
import cn.zenvira.calendar.home.ThirdPartyTestActivity
import cn.zenvira.calendar.postern.UrlActivity
import cn.zenvira.calendar.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {

    @Before
    fun setUp() = resetApp()

    /**
     * Fails unless the latest dialog is a PrivacyDialog that is still showing.
     */
    private fun shownPrivacyDialog(): PrivacyDialog {
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        assertTrue(dialog.isShowing)
        return dialog
    }

    /**
     * The same stored-value test that ADDemoApplication uses for consent.
     */
    private fun consented() = TaskUtil.getString(TaskUtil.TASK_KEY_PRIVACY) == TaskUtil.TASK_KEY_PRIVACY

    @Test
    fun agreeingStoresConsentStartsSdksAndIsNotAskedAgain() {
        val home = launch<HomeActivityV2>()
        home.findViewById<TextView>(R.id.tv_setting).performClick()
        // Before agreeing, PageTracker is not started, so the click records no event.
        assertTrue("nothing is tracked before consent", saEvents().isEmpty())

        shownPrivacyDialog().findViewById<TextView>(R.id.privacyAgreeTV).performClick()
        assertTrue(consented())
        home.findViewById<TextView>(R.id.tv_setting).performClick()
        // After agreeing, the same click is tracked.
        assertTrue(saEvents().any { it.startsWith("track SettingClick") })

        // Clearing the shadow's record means any dialog found next comes from the new launch.
        ShadowDialog.reset()
        launch<HomeActivityV2>()
        // With consent stored, the second launch shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun rejectingOnlyCloses() {
        launch<HomeActivityV2>()
        val dialog = shownPrivacyDialog()
        dialog.findViewById<TextView>(R.id.privacyRejectTV).performClick()
        // Reject dismisses the dialog and stores nothing.
        assertFalse(dialog.isShowing)
        assertFalse(consented())
    }

    @Test
    fun linksOpenTheirPagesAndSixTapsOpenUrlSettings() {
        launch<HomeActivityV2>()
        val text = shownPrivacyDialog().findViewById<TextView>(R.id.privacyTC)
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // Sorting by start offset puts the spans in reading order, so the list of paths follows
        // the text.
        val pages = spans.sortedBy { (text.text as Spanned).getSpanStart(it) }.map {
            it.onClick(text)
            nextStarted()!!.also { intent -> assertEquals(H5Activity::class.java.name, intent.component!!.className) }
                .getStringExtra("PATH")
        }
        // The consent text names 《用户协议》 first, then 《隐私政策》.
        assertEquals(listOf("https://www.calendar-app.example/privacy/service.html",
            "https://www.calendar-app.example/privacy/policy_calendar.html"), pages)

        // Five taps start nothing; the sixth opens UrlActivity.
        repeat(5) { text.performClick() }
        assertNull(nextStarted())
        text.performClick()
        assertEquals(UrlActivity::class.java.name, startedClass())
    }

    @Test
    fun homeActivityAgreesThroughTheApplication() {
        val home = launch<HomeActivity>()
        // HomeActivity's agree path also reaches ADDemoApplication.onPrivacyAgreed, so its setting
        // click is tracked.
        shownPrivacyDialog().findViewById<TextView>(R.id.privacyAgreeTV).performClick()
        assertTrue(consented())
        home.findViewById<TextView>(R.id.tvSetting).performClick()
        assertTrue(saEvents().any { it.startsWith("track SettingClick") })
    }

    @Test
    fun thirdPartyScreenAsksThenStartsSdksOnThePermissionAnswer() {
        val activity = launch<ThirdPartyTestActivity>()
        shownPrivacyDialog().findViewById<TextView>(R.id.privacyAgreeTV).performClick()
        assertTrue(consented())
        // Agreeing here stores consent but leaves tracking off.
        activity.findViewById<TextView>(R.id.tv_track_event).performClick()
        assertTrue(saEvents().isEmpty())
        // Any permission answer, even a denial for request 100, starts the SDKs.
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.READ_PHONE_STATE),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        activity.findViewById<TextView>(R.id.tv_track_event).performClick()
        // The tracked event carries its custom properties as JSON.
        assertTrue(saEvents().any { it.startsWith("track eventName {\"custom_key\":\"custom_value\"}") })
    }

    @Test
    fun laterStartWithConsentStartsSdks() {
        agreedBefore()
        // Re-running onCreate with consent stored calls onPrivacyAgreed, so HomeShow goes out.
        ADDemoApplication.instance!!.onCreate()
        app.share.PageTracker.trackHomeShow()
        assertTrue(saEvents().any { it.startsWith("track HomeShow") })
    }

    @Test
    fun rootedOrEmulatedDeviceIsWarned() {
        agreedBefore()
        // Robolectric's default build reads as neither rooted nor emulated.
        assertFalse(DeviceSecurityChecker.isRooted())
        assertFalse(DeviceSecurityChecker.isEmulator())
        // test-keys tags alone trigger the root toast.
        ShadowBuild.setTags("test-keys")
        launch<HomeActivityV2>()
        assertEquals("此设备已 Root ", ShadowToast.getTextOfLatestToast())
        ShadowBuild.setTags("release-keys")
        // With release tags, a fingerprint starting with generic triggers the emulator toast.
        ShadowBuild.setFingerprint("generic/sdk/generic:15/AP3A/1:userdebug/test-keys")
        launch<HomeActivity>()
        assertEquals("此设备为虚拟设备 ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exitAppFinishesEveryOpenActivity() {
        agreedBefore()
        val open = listOf(launch<HomeActivityV2>(), launch<SettingActivity>())
        // Both launched activities are finishing after exitApp.
        ADDemoApplication.instance!!.exitApp()
        assertTrue(open.all { it.isFinishing })
    }
}
