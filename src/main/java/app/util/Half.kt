/*
 * Adds toHalf extensions that turn strings and numbers into android.util.Half, each needing API
 * 26.
 */
package app.util

import android.os.Build
import android.util.Half
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
fun String.toHalf():Half{
    return Half.valueOf(this);
}

/**
 * Half.valueOf(short) reads the value as raw half-precision bits, not as a number.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Short.toHalf():Half{
    return Half.valueOf(this);
}

@RequiresApi(Build.VERSION_CODES.O)
fun Float.toHalf():Half{
    return Half.valueOf(this);
}

/**
 * There is no Double overload, so the value is narrowed to Float before it is rounded to half
 * precision.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Double.toHalf(): Half {
    return Half.valueOf(this.toFloat());
}
