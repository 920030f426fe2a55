package app.bean

/**
 * A cell of the month grid: the solar day, its lunar text, whether it is today and whether it
 * belongs to the shown month (false for the previous month's days).
 */
data class CalendarDay(val day: String, val lunar: String, val isToday: Boolean, val isCurrentMonth: Boolean)
