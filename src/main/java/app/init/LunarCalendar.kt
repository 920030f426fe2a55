/*
 * Turns solar dates into Chinese lunar day texts and supplies the current-month facts the month
 * grid needs: year, month from 1, day, month length and first weekday. Every current-date helper
 * goes through today, so all of them follow one replaceable clock.
 */
package app.init

import android.icu.util.ChineseCalendar
import androidx.annotation.VisibleForTesting
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Solar dates of the current month, and their Chinese lunar day texts through the platform's
 * ChineseCalendar.
 */
class LunarCalendar {

    /**
     * The lunar day of a solar date (month counted from 1): 初一 … 三十, or the lunar month's name,
     * such as 正月 or 闰四月, on its first day. With withMonth the month's name always leads.
     */
    fun getLunarText(year: Int, month: Int, day: Int, withMonth: Boolean): String {
        val chinese = ChineseCalendar()
        // Noon of the given date in the default zone, with the month shifted to Calendar's 0-based
        // count.
        chinese.timeInMillis = GregorianCalendar(year, month - 1, day, 12, 0).timeInMillis
        val lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH)
        // ChineseCalendar.MONTH counts from 0, so 0 is 正 and 11 is 腊; IS_LEAP_MONTH equal to 1
        // adds 闰.
        val monthName = (if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else "") +
                MONTHS[chinese.get(ChineseCalendar.MONTH)] + "月"
        // The general rule is tens prefix plus units digit: 21 gives 21 / 10 = 2 → 廿 and 21 % 10 =
        // 1 → 一, so 廿一. Days 10, 20 and 30 need their own names, since the rule would give 十, 廿
        // and an index past the three prefixes.
        val dayName = when {
            lunarDay == 10 -> "初十"
            lunarDay == 20 -> "二十"
            lunarDay == 30 -> "三十"
            else -> arrayOf("初", "十", "廿")[lunarDay / 10] + DIGITS[lunarDay % 10]
        }
        return when {
            withMonth -> monthName + dayName
            // Day 1 shows the month name in place of 初一.
            lunarDay == 1 -> monthName
            else -> dayName
        }
    }

    companion object {
        private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val DIGITS = arrayOf("", "一", "二", "三", "四", "五", "六", "七", "八", "九")

        /** Today; tests set another day. */
        @VisibleForTesting
        internal var today: () -> Calendar = { Calendar.getInstance() }

        fun getCurrentYear(): Int = today().get(Calendar.YEAR)

        /** Counted from 1. */
        fun getCurrentMonth(): Int = today().get(Calendar.MONTH) + 1

        fun getCurrentDay(): Int = today().get(Calendar.DAY_OF_MONTH)

        /** 12 in January. */
        fun getPreviousMonth(): Int = if (getCurrentMonth() == 1) 12 else getCurrentMonth() - 1

        fun getDaysOfMonth(year: Int, month: Int): Int =
            GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)

        fun getDaysOfCurrentMonth(): Int = getDaysOfMonth(getCurrentYear(), getCurrentMonth())

        /** The current month's first day as Calendar.DAY_OF_WEEK: Sunday is 1. */
        fun getFirstWeekdayOfMonth(): Int =
            GregorianCalendar(getCurrentYear(), getCurrentMonth() - 1, 1).get(Calendar.DAY_OF_WEEK)
    }
}
