/*
 * Resource helpers that resolve through the application context from ContextUtils: dp to pixel
 * conversion, color lookup by id, drawable lookup that falls back to a transparent ColorDrawable,
 * and parsing of color strings such as #00FF00.
 */
package sjj.ext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt
import sjj.novel.view.reader.utils.ContextUtils

/**
 * 功能：Resource相关扩展函数
 */

fun dpToPx(dp: Float): Float {
    // Scales by the screen density, e.g. 10 dp at density 2.0 gives 20.0 px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        ContextUtils.getApplicationContext().resources.displayMetrics
    )
}

/**
 * roundToInt rounds to nearest, so 3 dp at density 1.5 (4.5 px) becomes 5.
 */
inline val Int.dp2Px
    get() = dpToPx(this.toFloat()).roundToInt()

/**
 * 根据id获取颜色
 * @param context Context
 * @return Int
 */
inline fun Int.color(context: Context? = ContextUtils.getApplicationContext()) = ContextCompat.getColor(context ?: ContextUtils.getApplicationContext(), this)

/**
 * 根据id获取drawable
 * @return Drawable
 */
inline val Int.drawable: Drawable
    get() = ResourcesCompat.getDrawable(
        ContextUtils.getApplicationContext().resources,
        this,
        ContextUtils.getApplicationContext().theme
    ) ?: ColorDrawable(0)


/**
 * #00FF00转化为int
 */
inline val String.color get() = Color.parseColor(this)
