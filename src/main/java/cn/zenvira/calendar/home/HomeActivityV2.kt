/*
 * Hosts the main screen: a three-page ViewPager2 tied to a TabLayout, a year-and-month header, and
 * buttons that open the task and settings screens. On first launch it shows a privacy dialog until
 * the agreement flag is stored through TaskUtil, and agreeing starts the SDKs through initSdk. A
 * page-change callback sends a scroll onto the last page to TaskActivity and snaps the pager back
 * to the first page. initView must set the pager adapter before the TabLayoutMediator is attached,
 * and onDestroy undoes the callback registration and the mediator.
 */
package cn.zenvira.calendar.home

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.calendar.core.home.AddTaskFragment
import app.home.HomeFragment
import app.home.PrivacyDialog
import app.calendar.core.home.ScheduleFragment
import app.init.DeviceSecurityChecker
import app.init.InitUtils
import app.init.LunarCalendar
import app.init.TaskUtil
import app.share.PageTracker
import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R
import cn.zenvira.calendar.setting.SettingActivity
import cn.zenvira.calendar.task.TaskActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

class HomeActivityV2 : BaseActivity() {
    /**
     * The order here must match tabNames; createFragment builds a new page from these by index.
     */
    private val fragments = arrayListOf<() -> Fragment>(::HomeFragment, ::ScheduleFragment, ::AddTaskFragment)
    /**
     * getItemCount returns this array's size, so its length sets how many pages and tabs exist.
     */
    private val tabNames = arrayOf("首页", "日程", "添加")
    /**
     * Stays null until initView creates it, so the safe calls in onDestroy skip detaching if that
     * never happened.
     */
    private var mediator: TabLayoutMediator? = null

    private val viewPageCallBack = object: ViewPager2.OnPageChangeCallback(){
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Position is the page at the left edge, so it equals 2 only once the last page is
            // fully in view; that page is never left showing.
            if(position == 2){
                startActivity(Intent(this@HomeActivityV2, TaskActivity::class.java))
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(0, false)
            }

            var property = HashMap<String, Any?>().apply {
                put("myName","alex")
            }
            when(position){
                0 -> property["position0"] = position
                1 -> {
                    property["position1"] = position
                    // Keeps an id that is already logged in; this callback fires many times per scroll.
                    if (SensorsDataAPI.sharedInstance().loginId.isNullOrEmpty()) {
                        SensorsDataAPI.sharedInstance().login("loginId")
                    }
                }
                2 -> property["position2"] = position
            }
        }
    }
    /**
     * Layout resource id handed to BaseActivity.
     */
    override fun layoutView(): Int =R.layout.activity_main_v2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_date).text = String.format("%s年%s月", LunarCalendar.getCurrentYear(),LunarCalendar.getCurrentMonth())

        findViewById<FrameLayout>(R.id.fl_add_task).setOnClickListener {

            startActivity(Intent(this, TaskActivity::class.java))
            PageTracker.trackAddTaskClick(this)
        }

        findViewById<TextView>(R.id.tv_setting).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
            PageTracker.trackSettingClick(this)
        }


        // The flag counts as set only when the stored value equals the key string itself; a
        // missing (null) or different value fails TextUtils.equals and shows the dialog.
        if(!TextUtils.equals(
                TaskUtil.getString(KEY_PRIVACY),
                KEY_PRIVACY
            )
        ) {
            // The lazy delegate builds the dialog once, so later calls reuse the same instance.
            getPrivacyDialog().show()
        }


        // The two checks are independent, so both toasts can appear.
        if (DeviceSecurityChecker.isRooted()) {
            Toast.makeText(this, "此设备已 Root ", Toast.LENGTH_LONG).show()
        }
        if (DeviceSecurityChecker.isEmulator()) {
            Toast.makeText(this, "此设备为虚拟设备 ", Toast.LENGTH_LONG).show()
        }


        findViewById<ViewPager2>(R.id.view_pager).setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT) //设置预加载fragment数量,-1为默认值
        // The adapter is bound to supportFragmentManager and the activity lifecycle, and each call
        // invokes a factory so it returns a new fragment instance.
        findViewById<ViewPager2>(R.id.view_pager).setAdapter(object :FragmentStateAdapter(supportFragmentManager, lifecycle){
            override fun getItemCount(): Int =tabNames.size

            override fun createFragment(position: Int): Fragment =fragments[position]()
        })


        //设置监听回调
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(viewPageCallBack)

        //添加内容
        mediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)){ tab,position ->
            tab.customView = TextView(this).apply {
                text = tabNames[position]
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
            }
        }
        // Attach must follow setAdapter, because TabLayoutMediator throws when the ViewPager2 has
        // no adapter yet.
        mediator?.attach()
    }
    /**
     * Storing the flag before initialising means later launches skip the dialog and go straight
     * on.
     */
    private val privacyDialogDelegate = lazy {
        PrivacyDialog(this).apply {
            setAgreeListener {
                //agree privicy agreement,save state,start other thing
                TaskUtil.putString(
                    KEY_PRIVACY,
                    KEY_PRIVACY
                )
                initPermissionsAndSdk()
            }
        }
    }

    /**
     * 接受协议后，sdk初始化
     */
    private fun initPermissionsAndSdk() {

        // Both branches run initSdk, so the outcome is the same on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initSdk()
        } else {
            initSdk()
        }
    }
    private fun getPrivacyDialog(): PrivacyDialog {
        return this.privacyDialogDelegate.value
    }
    /**
     * Runs InitUtils.initSDK, then initBugly, then PageTracker.start, in that order.
     */
    private fun initSdk(){
        InitUtils.initSDK( this)
        InitUtils.initBugly(this)

        PageTracker.start()
    }

    companion object {
        /**
         * The same string serves as both the preference key and the stored agreement value.
         */
        private const val KEY_PRIVACY = "TASK_KEY_PRIVACY"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering keeps the pager from calling back into a destroyed activity, and detach
        // removes the links the mediator set up.
        findViewById<ViewPager2>(R.id.view_pager).unregisterOnPageChangeCallback(viewPageCallBack)
        mediator?.detach()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // initSdk runs for any request code, whatever the grant results.
        initSdk()
    }



}
