package app.calendar.core.home

import androidx.fragment.app.Fragment

/**
 * The 添加 page: HomeActivityV2 opens TaskActivity as soon as it is reached and goes back to page
 * 0, so it shows nothing of its own.
 */
class AddTaskFragment : Fragment()
