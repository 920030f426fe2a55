/*
 * Feedback screen: the back arrow closes it, and submit shows a warning toast when the text box is
 * empty, otherwise a success toast.
 */
package cn.zenvira.calendar.setting

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import cn.zenvira.calendar.BaseActivity
import cn.zenvira.calendar.R

class FeedbackActivity : BaseActivity() {
    override fun initView() {
        findViewById<ImageView>(R.id.iv_feedback_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_feedback_submit).setOnClickListener(View.OnClickListener {
            // TextUtils.isEmpty rejects null or zero-length text, but text made only of spaces
            // passes.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_feedback_content).text)) {
                Toast.makeText(this@FeedbackActivity, "请输入内容！", Toast.LENGTH_LONG).show()
                // Leaving the listener here keeps the success toast from also showing.
                return@OnClickListener
            }
            Toast.makeText(this@FeedbackActivity, "提交成功", Toast.LENGTH_LONG).show()
        })
    }

    override fun layoutView(): Int {
        return R.layout.activity_feedback
    }
}
