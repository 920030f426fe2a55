/*
 * Runs the home screen, which shows a year and month header and a list whose adapter gets fixed
 * news items and calendar cells built for the current month. initView fills calendarDatas before
 * creating the adapter and starts a CountDownTimer that checks every 10 s whether to show the task
 * dialog. onDestroy cancels that timer and dismisses the dialog. A privacy dialog appears until
 * agreement has been stored. Toasts report a rooted or emulated device.
 */
package cn.zenvira.calendar.home

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zenvira.calendar.ADDemoApplication
import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R
import cn.zenvira.calendar.setting.SettingActivity
import cn.zenvira.calendar.task.TaskActivity

import app.bean.CalendarDay
import app.bean.NewsItem
import app.home.NewsAdapter
import app.home.PrivacyDialog
import app.home.TaskDialog

import app.share.PageTracker
import app.init.DeviceSecurityChecker
import app.init.LunarCalendar
import app.init.TaskUtil

class HomeActivity : BaseActivity() {

    /**
     * Views are looked up lazily on first use, which happens in initView after BaseActivity has
     * set the layout.
     */
    private val tvDate by lazy { findViewById<TextView>(R.id.tvDate) }
    private val rvNews by lazy { findViewById<RecyclerView>(R.id.rvNews) }
    private val rlTask by lazy { findViewById<RelativeLayout>(R.id.rlTask) }
    private val tvSetting by lazy { findViewById<TextView>(R.id.tvSetting) }

    /**
     * Assigned in startTaskRunnable, which initView calls. onDestroy cancels it, so that
     * assignment must have run.
     */
    private lateinit var countDownTimer : CountDownTimer

    //任务弹窗
    private val taskDialog : TaskDialog by lazy {
        TaskDialog(this)
    }
    //隐私协议
    private val  privacyDialog : PrivacyDialog by lazy {
        val dialog = PrivacyDialog(this)
        //同意后，保存同意状态
        dialog.setAgreeListener {
            TaskUtil.putString(TaskUtil.TASK_KEY_PRIVACY, TaskUtil.TASK_KEY_PRIVACY)
            ADDemoApplication.instance?.onPrivacyAgreed()
        }
        return@lazy dialog
    }

    override fun layoutView(): Int = R.layout.activity_main

    override fun initView() {
        PageTracker.trackHomeShow()
        tvDate.text = String.format("%s年%s月", LunarCalendar.getCurrentYear(), LunarCalendar.getCurrentMonth())
        // initDay appends to calendarDatas and returns that same list, so the adapter holds the
        // list the fill methods write to.
        rvNews.adapter = NewsAdapter(createNews(), initDay(), this@HomeActivity)
        rvNews.layoutManager = LinearLayoutManager(this)

        rlTask.setOnClickListener {
            val taskIntent = Intent(this@HomeActivity, TaskActivity::class.java)
            startActivity(taskIntent)
            PageTracker.trackTaskClick(this)
        }
        tvSetting.setOnClickListener {
            val settingIntent = Intent(this@HomeActivity, SettingActivity::class.java)
            startActivity(settingIntent)
            PageTracker.trackSettingClick(this)
        }
        //每 10s 检查是否弹出任务弹窗
        startTaskRunnable()

        //未同意隐私政策时弹出隐私弹窗
        if (!TextUtils.equals(TaskUtil.getString(TaskUtil.TASK_KEY_PRIVACY), TaskUtil.TASK_KEY_PRIVACY)) {
            privacyDialog.show()
        }

        //判断风控设备
        if (DeviceSecurityChecker.isRooted()) {
            Toast.makeText(this, "此设备已 Root ", Toast.LENGTH_LONG).show()
        }
        if (DeviceSecurityChecker.isEmulator()) {
            Toast.makeText(this, "此设备为虚拟设备 ", Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // taskDialog is lazy, so reading isShowing here creates the dialog if the timer never
        // showed it.
        if (taskDialog.isShowing) {
            taskDialog.dismiss()
        }
        countDownTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row each time the screen returns to the foreground.
        rvNews.adapter?.notifyDataSetChanged()
    }

    /**
     * 新闻数据、浏览量、跳转链接
     */
    private fun createNews() : List<NewsItem> {
        return arrayListOf(
            NewsItem("枸杞的营养价值有哪些了？", R.drawable.gouqi_img, "20万人浏览", "file:///android_asset/web/news_foot.html"),
            NewsItem("蜂蜜的功效", R.drawable.honey_big_img, "6万人浏览", "file:///android_asset/web/news_honey.html"),
            NewsItem("你真的知道苹果有哪些好处嘛？", R.drawable.apple_big_img, "10万人浏览", "file:///android_asset/web/news_apple.html"),
            NewsItem("水是生命之源，你了解它的好处吗？", R.drawable.img_water, "40万人浏览", "file:///android_asset/web/news_water.html"),
            NewsItem("震惊原来吃胡萝卜，不但可补充维生素，还有这么多不为人知的作用。", R.drawable.img_carrot, "5万人浏览", "file:///android_asset/web/news_carrot.html"),
            NewsItem("你真的了解枇杷吗？一起探索枇杷的奥秘吧", R.drawable.img_papaw, "4万人浏览", "file:///android_asset/web/news_loquat.html")
        )
    }

    /**
     * 当前日期对应农历日历的数据，包含上个月的数字、农历、及今天的状态
     */
    private fun initDay() : List<CalendarDay> {
        val currentYear = LunarCalendar.getCurrentYear()
        val preMonth = LunarCalendar.getPreviousMonth()
        val currentMonth = LunarCalendar.getCurrentMonth()

        // 当前为一月时，上个月属于上一年
        val preYear: Int = if (preMonth > currentMonth) {
            currentYear - 1
        } else {
            currentYear
        }
        addPreMonthData(LunarCalendar.getDaysOfMonth(currentYear, preMonth), preYear, preMonth)
        addCurrentMonthData(currentYear, currentMonth)

        return calendarDatas
    }

    /**
     * Initialized when the activity is constructed, before initView. It is only appended to and
     * never cleared, so a second initDay call on the same instance would duplicate the cells.
     */
    private val calendarDatas = ArrayList<CalendarDay>()

    /**
     * 上月剩余数据添加
     */
    private fun addPreMonthData(preMonthLastDay: Int, preYear: Int, preMonth: Int) {
        val preMonthEndIndex = LunarCalendar.getFirstWeekdayOfMonth()
        // Example: preMonthLastDay 31 with preMonthEndIndex 4 gives startDay 28. The loop over
        // indexes 1..3 adds days 29, 30 and 31, which is preMonthEndIndex - 1 cells. With an index
        // of 1, nothing is added.
        val startDay = preMonthLastDay - preMonthEndIndex + 1
        for (index in 1 until preMonthEndIndex) {
            val day = startDay + index
            // The final false marks these cells as outside the current month. Current-month cells
            // pass true.
            calendarDatas.add(CalendarDay(day.toString(), LunarCalendar().getLunarText(preYear, preMonth, day, false), false, false))
        }
    }

    /**
     * 当前月数据添加
     *
     * @param currentYear  当前年
     * @param month 当前月
     */
    private fun addCurrentMonthData(currentYear: Int, month: Int) {
        val currentMonthTotalDays = LunarCalendar.getDaysOfCurrentMonth()
        for (index in 1..currentMonthTotalDays) {
            val day = index.toString()
            val dayLunarSolar = LunarCalendar().getLunarText(currentYear, month, index, false)
            // Only the day number is compared, so exactly one cell, whose index equals
            // getCurrentDay(), is marked as today.
            val isToday = index == LunarCalendar.getCurrentDay()
            //添加是否当天的判断
            calendarDatas.add(CalendarDay(day, dayLunarSolar, isToday, true))
        }
    }

    /**
     * 计时器轮询
     */
    private fun startTaskRunnable() {
        // A duration of Long.MAX_VALUE means the timer never finishes, so it ticks every 10000 ms
        // until onDestroy cancels it.
        countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 10000) {
            override fun onTick(millisUntilFinished: Long) {
                if (TaskUtil.isNotify()) {
                    // Tasks are cleared before the dialog is shown, and the list is then redrawn
                    // to reflect the change.
                    TaskUtil.clearTasks()
                    taskDialog.show()
                    rvNews.adapter?.notifyDataSetChanged()
                }
            }

            override fun onFinish() {}
        }
        countDownTimer.start()
    }

}
