/*
 * Shows a dimmed, animated reminder dialog whose text is read from TaskUtil's stored task content.
 * HomeFragment creates one and calls show when a reminder is due, and a tap on the root view
 * dismisses it.
 */
package app.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.init.TaskUtil
import cn.zenvira.calendar.R

class TaskDialog constructor(context: Context): Dialog(context,R.style.commonui_dialog) {

    init {
        window?.setWindowAnimations(R.style.commonbns_anim_inout_dialog_new)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task)
        // The attributes are edited and then assigned back so that the 0.5 dim amount is applied
        // to the window.
        val params = window!!.attributes
        params.dimAmount = 0.5f
        window!!.attributes = params

        findViewById<View>(R.id.taskRoot).setOnClickListener{
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Read on every show, as the dialog is reused for later reminders.
        findViewById<TextView>(R.id.taskContentTV).text = TaskUtil.getString(TaskUtil.TASK_KEY_CONTENT)
    }
}
