/*
 * Shows the pending task on the 日程 tab: onCreateView inflates fragment_schedule, and every
 * onResume rewrites tv_schedule from TaskUtil.getTaskText, so a task saved in TaskActivity appears
 * when the tab comes back.
 */
package app.calendar.core.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.init.TaskUtil
import cn.zenvira.calendar.R

/**
 * 日程: the pending task, refreshed whenever the tab is shown again.
 */
class ScheduleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onResume() {
        super.onResume()
        // A null task text shows 暂无任务 instead.
        view?.findViewById<TextView>(R.id.tv_schedule)?.text = TaskUtil.getTaskText() ?: "暂无任务"
    }
}
