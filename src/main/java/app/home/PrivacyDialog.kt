/*
 * Shows a dimmed consent dialog whose reject and agree buttons both dismiss it, and only agree
 * then runs the listener set through setAgreeListener. onCreate builds the body text from a string
 * resource. It colours the two bracketed titles red and turns each into a link that openH5Page
 * launches in H5Activity. The same text view also counts taps inside a time window, using
 * clickCount and a local start time.
 */
package app.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import cn.zenvira.calendar.R
import cn.zenvira.calendar.home.H5Activity
import cn.zenvira.calendar.postern.UrlActivity

/**
 *   @desc: 隐私弹窗
 */
class PrivacyDialog(context: Context) : Dialog(context, R.style.commonui_dialog) {

    /**
     * Counts taps in the current window; it is a field so it persists between listener calls, and
     * it returns to 0 when the window expires or UrlActivity is opened.
     */
    private var clickCount = 0
    /**
     * Stays null until setAgreeListener is called, so agreeing without a listener only dismisses
     * the dialog.
     */
    private var agreeListener: (() -> Unit)? = null

    init {
        window?.setWindowAnimations(R.style.commonbns_anim_inout_dialog_new)
    }

    fun setAgreeListener(listener: () -> Unit) {
        this.agreeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        // Relies on the dialog having a window by onCreate; a dimAmount of 0.5 darkens the content
        // behind it by half.
        val attr = window!!.attributes
        attr.dimAmount = 0.5f
        window!!.attributes = attr
        findViewById<View>(R.id.privacyRejectTV).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.privacyAgreeTV).setOnClickListener {
            dismiss()
            agreeListener?.invoke()
        }
        val privacyTC = findViewById<TextView>(R.id.privacyTC)
        val serviceTitle = "《用户协议》"
        val privacyTitle = "《隐私政策》"
        val dataStr = context.getString(R.string.privacy)
        // Both titles must occur in the string, because indexOf gives -1 for a missing one and
        // setSpan rejects the resulting negative start.
        val start = dataStr.indexOf(privacyTitle)
        val end = start + privacyTitle.length
        val start2 = dataStr.indexOf(serviceTitle)
        val end2 = start2 + serviceTitle.length
        val span1 = ForegroundColorSpan(Color.RED)
        val span2 = ForegroundColorSpan(Color.RED)
        val ssb = SpannableStringBuilder(dataStr)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openH5Page("https://www.calendar-app.example/privacy/policy_calendar.html")
            }

            // Underlining is turned off, so the link shows only through the red colour span over
            // the same range.
            override fun updateDrawState(paint: TextPaint) {
                paint.isUnderlineText = false
            }
        }

        val clickSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openH5Page("https://www.calendar-app.example/privacy/service.html")
            }

            override fun updateDrawState(paint: TextPaint) {
                paint.isUnderlineText = false
            }
        }
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a range's end would join the span but
        // text at its start would not.
        ssb.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        ssb.setSpan(span1, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        ssb.setSpan(clickSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        ssb.setSpan(span2, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        privacyTC.movementMethod = LinkMovementMethod.getInstance()
        privacyTC.text = ssb
        var startClickTime = SystemClock.uptimeMillis()
        // more than five taps within five seconds opens UrlActivity
        privacyTC.setOnClickListener {
            // The window runs from startClickTime, not from the last tap, and a tap more than 5000
            // ms after it restarts the window without counting. For example, six taps within five
            // seconds of a restart take clickCount from 1 to 6, and the sixth one opens
            // UrlActivity.
            if (SystemClock.uptimeMillis() - startClickTime > 5 * 1000) {
                clickCount = 0
                startClickTime = SystemClock.uptimeMillis()
            }else{
                clickCount ++
                if (clickCount > 5) {
                    clickCount = 0
                    startClickTime = SystemClock.uptimeMillis()
                    context.startActivity(Intent(context, UrlActivity::class.java))
                }
            }
        }
    }

    fun openH5Page(path: String) {
        val intent = Intent(context, H5Activity::class.java)
        // The activity is launched with an empty title, the page address and HIND_SHARE set to
        // true.
        intent.putExtra("TITLE", "")
        intent.putExtra("PATH", path)
        intent.putExtra("HIND_SHARE", true)
        context.startActivity(intent)
    }

}
