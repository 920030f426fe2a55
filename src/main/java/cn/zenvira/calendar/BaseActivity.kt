/*
 * Base for screens in this package: onCreate tints the status bar red on Lollipop and later, sets
 * the layout from layoutView(), then calls initView().
 */
package cn.zenvira.calendar

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * 基类
 */
abstract class BaseActivity : AppCompatActivity() {

    protected fun statusColor(): Int {
        return ContextCompat.getColor(this, R.color.RED)
    }

    abstract fun layoutView(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = statusColor()
        }
        setContentView(layoutView())
        // initView runs only after setContentView, so subclasses can look up views there and get
        // the inflated ones.
        initView()
    }
}
