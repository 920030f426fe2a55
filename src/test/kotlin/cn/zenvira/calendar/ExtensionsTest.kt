/*
 * Checks htmlEncode and the toHalf conversions from String, Short, Float and Double.
 */
package cn.zenvira.calendar

import android.util.Half
import app.text.htmlEncode
import app.util.toHalf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {

    @Test
    fun htmlEncodeEscapesMarkup() {
        // All five markup characters <, >, ", & and ' become entities.
        assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&#39;s&lt;/a&gt;", "<a href=\"x\">Tom & Jerry's</a>".htmlEncode())
    }

    @Test
    fun toHalfKeepsEachValue() {
        // 1.5, -2.25 and 0.5 are exact in half precision, so a zero delta holds.
        assertEquals(1.5f, "1.5".toHalf().toFloat(), 0f)
        assertEquals(Half.valueOf(0x3c00.toShort()), 0x3c00.toShort().toHalf())
        assertEquals(-2.25f, (-2.25f).toHalf().toFloat(), 0f)
        assertEquals(0.5f, 0.5.toHalf().toFloat(), 0f)
    }
}
