/*
 * Converts between millisecond timestamps, the server's local-time strings and LocalDateTime, and
 * builds relative-time labels. Every string-to-time path goes through parseToMillis, which tries
 * three patterns in turn and accepts only a full-length strict match. Relative labels come from
 * string resources through ContextUtils.appContext, and a plain date is shown from seven days on.
 */
package unnamed

import com.lc.lc_484.R
import com.lc.lc_484.utils.ContextUtils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * 日期时间工具
 *
 * 服务端时间格式为 "yyyy-MM-dd HH:mm:ss"（本地时区），日期为 "yyyy-MM-dd"。
 */
object DateTimeUtils {

    private const val PATTERN_DATE = "yyyy-MM-dd"
    private const val PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val PATTERN_DATE_MINUTE = "yyyy-MM-dd HH:mm"

    /**
     * Equals 60,000; HOUR is 3,600,000 and DAY is 86,400,000 milliseconds.
     */
    private const val MINUTE = 60_000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** 相对时间最多显示到 "6天前"，更早的显示日期 */
    private const val RELATIVE_DAYS_LIMIT = 7

    /**
     * DateTimeFormatter is immutable and thread-safe, so these are shared; SimpleDateFormat is
     * not, and is created anew in each call.
     */
    private val DATE_TIME_SECONDS_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN_DATE_TIME)
    private val DATE_TIME_MINUTES_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN_DATE_MINUTE)

    /** 当前时间戳（毫秒） */
    fun currentTimestampMillis(): Long = System.currentTimeMillis()

    /** 毫秒时间戳 → "yyyy-MM-dd"（本地时区） */
    fun timestampToDate(timestampMillis: Long): String =
        SimpleDateFormat(PATTERN_DATE, Locale.US).format(Date(timestampMillis))

    /**
     * "yyyy-MM-dd HH:mm:ss"（也接受 "yyyy-MM-dd HH:mm" 与 "yyyy-MM-dd"）→ 毫秒时间戳；
     * 无法解析时返回 0
     */
    fun dateTimeToTimestamp(dateTime: String): Long = parseToMillis(dateTime) ?: 0L

    /** 日期选择器的结果 → "yyyy-MM-dd HH:mm:ss"，withSeconds 为 false 时为 "yyyy-MM-dd HH:mm" */
    fun formatDate(time: LocalDateTime, withSeconds: Boolean): String =
        time.format(if (withSeconds) DATE_TIME_SECONDS_FORMATTER else DATE_TIME_MINUTES_FORMATTER)

    /**
     * 服务端时间字符串 → 相对时间；空串返回空串，无法解析时原样返回
     */
    fun getRelativeTime(dateTime: String?): String {
        if (dateTime.isNullOrBlank()) return ""
        // Text that matches no pattern is returned as it came in.
        val millis = parseToMillis(dateTime) ?: return dateTime
        return getRelativeTime(millis)
    }

    /**
     * 毫秒时间戳 → 相对时间：
     * 不到 1 分钟（含将来的时间）"刚刚"，不到 1 小时 "N分钟前"，不到 1 天 "N小时前"，
     * 不到 7 天 "N天前"，更早显示 "yyyy-MM-dd"；时间戳不大于 0 返回空串。
     */
    fun getRelativeTime(timestampMillis: Long): String {
        if (timestampMillis <= 0L) return ""
        // A timestamp in the future gives a negative diff, which falls into the "just now" branch.
        val diff = currentTimestampMillis() - timestampMillis
        val context = ContextUtils.appContext
        return when {
            diff < MINUTE -> context.getString(R.string.date_relative_just_now)
            // Integer division truncates: a diff of 150,000 ms gives 2 minutes.
            diff < HOUR -> context.getString(R.string.date_relative_minutes_ago, (diff / MINUTE).toString())
            diff < DAY -> context.getString(R.string.date_relative_hours_ago, (diff / HOUR).toString())
            // The limit is 7 × 86,400,000 = 604,800,000 ms; 6.9 days still shows "6".
            diff < RELATIVE_DAYS_LIMIT * DAY ->
                context.getString(R.string.date_relative_days_ago, (diff / DAY).toString())
            else -> timestampToDate(timestampMillis)
        }
    }

    private fun parseToMillis(dateTime: String): Long? {
        // Trimming lets surrounding whitespace pass the full-length check below.
        val text = dateTime.trim()
        // Most specific first: "yyyy-MM-dd" would also accept the start of a longer string.
        for (pattern in arrayOf(PATTERN_DATE_TIME, PATTERN_DATE_MINUTE, PATTERN_DATE)) {
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them over.
            val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
            val position = ParsePosition(0)
            val date = format.parse(text, position)
            // The parse position must reach the end of the text. A string with minutes but no
            // seconds fails the first pattern and matches the second, and trailing extra text
            // fails all three.
            if (date != null && position.index == text.length) return date.time
        }
        return null
    }
}
