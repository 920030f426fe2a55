/*
 * Adds a String extension that escapes HTML special characters through TextUtils.htmlEncode.
 */
package app.text

import android.text.TextUtils

fun String.htmlEncode():String{
    return TextUtils.htmlEncode(this)
}
