/*
 * Builds the home screen, a list that carries calendar days with lunar text along with the news
 * entries, and polls for reminders. onCreateView inflates the layout, fills the adapter from
 * NewsData and initDay, then starts a ten-second timer. On each tick the timer asks TaskUtil
 * whether to notify. If so, it clears the tasks, shows the shared TaskDialog and refreshes the
 * list. The timer is cancelled when the view goes and again on destroy.
 */
package app.home

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.NewsData
import app.init.LunarCalendar
import app.init.TaskUtil
import cn.zenvira.calendar.R
import app.bean.CalendarDay
import app.bean.NewsItem

class HomeFragment : Fragment() {

    private lateinit var homeRecycleView: RecyclerView
    /**
     * The same list is kept across view recreations, and initDay refills it and hands it to the
     * adapter.
     */
    private val calendarDatas = ArrayList<CalendarDay>()
    /**
     * Built on first use, so requireContext only runs once the fragment is attached, and one
     * dialog serves every reminder.
     */
    private val taskDialog : TaskDialog by lazy {  TaskDialog(requireContext()) }
    /**
     * Assigned in startTaskRunnable, and both cancel calls need onCreateView to have run first.
     */
    private lateinit var countDownTimer: CountDownTimer

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_home, container,false)
        homeRecycleView = root.findViewById(R.id.homeRecycleView)
        // Without a context no adapter is attached, but the timer below still starts.
        context?.let {
            homeRecycleView.adapter = NewsAdapter(createNews(),initDay(),it)
            homeRecycleView.layoutManager = LinearLayoutManager(context)
        }
        startTaskRunnable()
        return root
    }

    private fun createNews(): List<NewsItem> {
        return NewsData.newsList
    }

    private fun initDay(): List<CalendarDay> {
        // A recreated view builds the month again, so start from an empty list.
        calendarDatas.clear()
        val currentYear = LunarCalendar.getCurrentYear()
        val preMonth =LunarCalendar.getPreviousMonth()
        val month = LunarCalendar.getCurrentMonth()
        //如果当前月份是1月，那么上个月应该是上一年12月的数据
        val preYear = if (preMonth>month) currentYear -1 else currentYear
        addPreMonthData(LunarCalendar.getDaysOfMonth(currentYear,preMonth),preYear,preMonth)
        addCurrentMonthData(currentYear,month)
        return calendarDatas
    }

    private fun addCurrentMonthData(currentYear: Int, month: Int) {
        LunarCalendar.getDaysOfCurrentMonth().also {
            for (day in 1..it){
                val text: String = LunarCalendar().getLunarText(currentYear,month,day,false)
                val isToday = day == LunarCalendar.getCurrentDay()
                calendarDatas.add(CalendarDay(day.toString(),text,isToday,true))
            }
        }
    }

    private fun addPreMonthData(preMonthLastDay: Int, preYear: Int, preMonth: Int) {
        val preMonthEndIndex: Int = LunarCalendar.getFirstWeekdayOfMonth()
        // Because until excludes preMonthEndIndex, a value of 1 adds no previous-month days and a
        // value of 4 adds three.
        for (i  in 1 until preMonthEndIndex ){
            // With the last day 31 and preMonthEndIndex = 4, the loop gives 29, 30 and 31.
            val day =  (preMonthLastDay - preMonthEndIndex +1+i)
            val text: String = LunarCalendar().getLunarText(preYear,preMonth,day,false)
            calendarDatas.add(CalendarDay(day.toString(),text,false,false))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onCreateView starts a new timer with the new view, so this one stops with the old view.
        countDownTimer.cancel()
    }

    private fun startTaskRunnable(){
        // Long.MAX_VALUE keeps the timer running for as long as the view lives, and with a 10,000
        // ms interval a due reminder can show up to ten seconds late.
        countDownTimer = object :CountDownTimer(Long.MAX_VALUE,10000){
            override fun onTick(millisUntilFinished: Long) {
                if (TaskUtil.isNotify()){
                    TaskUtil.clearTasks()
                    taskDialog.show()
                    homeRecycleView.adapter?.notifyDataSetChanged()
                }
            }

            override fun onFinish() {
            }
        }
        countDownTimer.start()
    }

    override fun onResume() {
        super.onResume()
        // On return to the fragment the whole list is redrawn, so rows show changes made while it
        // was paused.
        homeRecycleView.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
        // A dialog that is still showing is dismissed here so it does not outlive the fragment.
        if(taskDialog.isShowing){
            taskDialog.dismiss()
        }
    }

}
