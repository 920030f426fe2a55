// Stand-in for a class of an outside channel SDK: a(code).l() gives the app's channel. This app
// carries no channel, so it is empty.
package l.g3

class g_2 private constructor(private val channel: String) {
    fun l(): String = channel

    companion object {
        @JvmStatic
        fun a(code: Int): g_2 = g_2("")
    }
}
