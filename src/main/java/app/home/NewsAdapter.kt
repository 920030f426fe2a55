/*
 * Feeds a RecyclerView with one calendar row followed by one row per NewsItem: position 0 binds
 * the month grid and the pending task, and position n binds news[n - 1]. The grid is rebuilt from
 * the days list on every bind, seven weekday headers first and then one inflated cell per
 * CalendarDay, all given equal column weight by cell. Tapping a news row starts H5Activity with
 * the item's title and url as the TITLE and PATH extras.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bean.CalendarDay
import app.bean.NewsItem
import app.init.TaskUtil
import cn.zenvira.calendar.R
import cn.zenvira.calendar.home.H5Activity

/**
 * Row 0 is the month grid with the pending task; the news rows follow.
 */
class NewsAdapter(
    private val news: List<NewsItem>,
    private val days: List<CalendarDay>,
    private val context: Context
) : RecyclerView.Adapter<NewsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The extra row is the calendar row, so an empty news list still shows the grid.
     */
    override fun getItemCount(): Int = news.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_CALENDAR else TYPE_NEWS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == TYPE_CALENDAR) R.layout.item_calendar else R.layout.item_news
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            view.findViewById<TextView>(R.id.tv_task).text = TaskUtil.getTaskText() ?: "暂无任务"
            bindGrid(view.findViewById(R.id.calendarGrid))
            return
        }
        // Shifts past the calendar row: position 1 is news[0].
        val item = news[position - 1]
        view.findViewById<ImageView>(R.id.iv_news).setImageResource(item.image)
        view.findViewById<TextView>(R.id.tv_news_title).text = item.title
        view.findViewById<TextView>(R.id.tv_news_views).text = item.views
        view.setOnClickListener {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("TITLE", item.title)
            intent.putExtra("PATH", item.url)
            context.startActivity(intent)
        }
    }

    private fun bindGrid(grid: GridLayout) {
        // Clearing first keeps a rebound row from stacking a second month under the first.
        grid.removeAllViews()
        for (week in WEEK) {
            grid.addView(cell(TextView(context).apply { text = week; gravity = Gravity.CENTER }))
        }
        for (day in days) {
            val cell = LayoutInflater.from(context).inflate(R.layout.item_day, grid, false)
            val dayTV = cell.findViewById<TextView>(R.id.tv_day)
            val lunarTV = cell.findViewById<TextView>(R.id.tv_lunar)
            dayTV.text = day.day
            lunarTV.text = day.lunar
            // Today wins over month membership: today is white text on the RED background, other
            // days of the shown month are black, and the leading days of the previous month are
            // GREY.
            val color = when {
                day.isToday -> Color.WHITE
                day.isCurrentMonth -> Color.BLACK
                else -> ContextCompat.getColor(context, R.color.GREY)
            }
            dayTV.setTextColor(color)
            lunarTV.setTextColor(color)
            if (day.isToday) cell.setBackgroundColor(ContextCompat.getColor(context, R.color.RED))
            grid.addView(cell(cell))
        }
    }

    private fun <T : View> cell(view: T): T {
        // Width 0 with column weight 1 lets the GridLayout share its width equally among the
        // columns, so every header and day cell is the same width.
        view.layoutParams = GridLayout.LayoutParams(
            GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)
        ).apply { width = 0 }
        return view
    }

    companion object {
        private const val TYPE_CALENDAR = 0
        private const val TYPE_NEWS = 1
        /**
         * Starts on Sunday, matching Calendar.DAY_OF_WEEK where Sunday is 1.
         */
        private val WEEK = arrayOf("日", "一", "二", "三", "四", "五", "六")
    }
}
