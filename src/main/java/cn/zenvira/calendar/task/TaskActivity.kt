/*
 * Collects a date, a 24-hour time and a text for the single pending task, with the date picker
 * starting on today as LunarCalendar reports it. Save writes through TaskUtil, which
 * ScheduleFragment and the home grid read back, and then closes the screen.
 */
package cn.zenvira.calendar.task

import android.text.TextUtils
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TimePicker
import android.widget.Toast

import app.init.LunarCalendar
import app.init.TaskUtil
import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R

class TaskActivity : BaseActivity() {

    override fun layoutView(): Int = R.layout.activity_task

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val datePicker = findViewById<DatePicker>(R.id.datePicker)
        // LunarCalendar months count from 1, DatePicker's from 0.
        datePicker.updateDate(LunarCalendar.getCurrentYear(), LunarCalendar.getCurrentMonth() - 1, LunarCalendar.getCurrentDay())
        val timePicker = findViewById<TimePicker>(R.id.timePicker)
        timePicker.setIs24HourView(true)
        findViewById<Button>(R.id.btn_save_task).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_task_content).text.toString()
            // Empty text shows a toast and saves nothing, leaving the screen open.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入任务内容", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // DatePicker months are 0-based; TaskUtil keeps them from 1.
            TaskUtil.saveTask(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth, timePicker.hour, timePicker.minute)
            // The content is stored separately under TASK_KEY_CONTENT, after the time.
            TaskUtil.putString(TaskUtil.TASK_KEY_CONTENT, content)
            finish()
        }
    }
}
