/*
 * Click listeners that filter taps by wall-clock time, each keeping its own last-tap time and
 * count in the closure of the installing call.
 */
package sjj.ext

import android.view.View

/**
 * 功能：防抖点击扩展函数
 */

inline fun View.click(interval:Long=500,crossinline block: (v: View) -> Unit)
{
    var lastTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Only accepted taps move lastTime: with 500 ms, taps at t, t+300 and t+600 run the block
        // at t and t+600.
        if (now - lastTime > interval) {
            lastTime = now
            block(this)
        }
    }
}

inline fun View.clickWithDouble(
    interval: Long = 300,
    crossinline onClick: (View) -> Unit = {},
    crossinline onDoubleClick: (View) -> Unit = {}
) {
    var lastTime = 0L
    var clickCount: Int = 0

    setOnClickListener {
        val now = System.currentTimeMillis()
        val delta = now - lastTime
        clickCount = if (delta < interval && clickCount == 1) 2 else 1
        lastTime = now

        if (clickCount == 1) {
            postDelayed({
                // A single tap fires after interval only if no later tap changed lastTime; a
                // second tap inside interval fires onDoubleClick instead.
                if (clickCount == 1 && lastTime == now)
                    onClick(this)
            }, interval)
        } else if (clickCount == 2) {
            onDoubleClick(this)
        }
    }
}
