/*
 * Draws the loader's current page and turns pages from taps, swipes and keys. Size changes reach
 * the loader through prepareDisplay, and onDraw hands the canvas to it. While the view is
 * attached, a broadcast receiver feeds the battery percentage to the loader and redraws on each
 * time tick. Touch handling lets the listener veto an event first. The view then records the down
 * point, marks the gesture as a move once it passes the touch slop, and decides on ACTION_UP
 * between a swipe, a side tap and a centre tap. onPageChange fires only when next or prev reports
 * that a page turned.
 */
package sjj.novel.view.reader.page

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.os.BatteryManager
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import kotlin.math.abs

/**
 * 阅读页面：绘制 [PageLoader] 的当前页，点击左/右三分之一或滑动翻页，点击中间交给
 * [TouchListener.onTouch]。音量键、方向键、翻页键也可翻页。
 * 每种 [PageMode] 都是直接换页；滚动模式上下滑动翻页，其它模式左右滑动翻页。
 */
@SuppressLint("ViewConstructor")
class PageView(context: Context, pageLoader: PageLoader) : View(context) {

    /**
     * 外部触摸监听。
     */
    interface TouchListener {
        /**
         * 点击了页面中间。
         */
        fun onTouch()

        /**
         * 用户翻了页（含跨章）。
         */
        fun onPageChange()

        fun onLongPress()

        fun onShowPress()

        fun onDown()

        /**
         * 返回 true 时本次事件不交给页面处理。
         */
        fun shouldInterceptTouch(event: MotionEvent?): Boolean

        /**
         * 返回 true 时事件已被外部消费，页面不再处理。
         */
        fun isEventConsumed(): Boolean
    }

    /**
     * Set once from the constructor; every handler that needs the loader returns early while it is
     * null.
     */
    var pageLoader: PageLoader? = pageLoader
        private set

    private var touchListener: TouchListener? = null

    /**
     * Pixels a finger may drift before a touch counts as a move; the same value is the minimum net
     * swipe distance in ACTION_UP.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * isMove, tracking and longPressed describe the current gesture; ACTION_DOWN resets all three.
     */
    private var isMove = false
    private var tracking = false
    private var longPressed = false

    /**
     * Fed every event that passes the listener checks; a long press sets longPressed, so the
     * following ACTION_UP turns no page.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onShowPress(e: MotionEvent) {
            touchListener?.onShowPress()
        }

        override fun onLongPress(e: MotionEvent) {
            longPressed = true
            touchListener?.onLongPress()
        }
    })

    // 电量与时间（每分钟）变化时重绘页脚
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)
                    // A scale of zero or less falls back to 100, so the division below can't
                    // divide by zero.
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).takeIf { it > 0 } ?: 100
                    // Converts to a percentage: level 45 on scale 50 gives 45*100/50 = 90; with
                    // both extras missing it is 100.
                    this@PageView.pageLoader?.updateBattery(level * 100 / scale)
                }
                Intent.ACTION_TIME_TICK -> drawCurPage()
            }
        }
    }

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        // The loader gets this view in init, before any size or draw callback can reach it.
        pageLoader.attach(this)
    }

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    /**
     * Only invalidates, so several calls before the next frame end in a single onDraw.
     */
    internal fun drawCurPage() {
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes, as before the first layout, are skipped, so the loader never prepares a
        // 0-pixel page.
        if (w > 0 && h > 0) {
            pageLoader?.prepareDisplay(w, h)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        pageLoader?.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_TIME_TICK)
        }
        // 电量是粘性广播，注册时即返回当前电量
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            ?.let { receiver.onReceive(context, it) }
    }

    override fun onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow; the two must stay balanced.
        context.unregisterReceiver(receiver)
        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = touchListener
        // Vetoed events return before the gesture detector and the tracking state see them.
        if (listener != null && (listener.shouldInterceptTouch(event) || listener.isEventConsumed())) {
            return true
        }
        val loader = pageLoader ?: return true
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                isMove = false
                longPressed = false
                // Only a down seen here starts tracking; an up without it turns nothing.
                tracking = true
                listener?.onDown()
            }
            MotionEvent.ACTION_MOVE -> {
                if (tracking && !isMove) {
                    // Once set, isMove stays true for the gesture. With a slop of 16, a 20-pixel
                    // drift on either axis counts, even across the scroll axis.
                    isMove = abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop
                }
            }
            MotionEvent.ACTION_UP -> {
                // A long press or an untracked gesture ends here without a turn.
                if (!tracking || longPressed) {
                    tracking = false
                    return true
                }
                tracking = false
                val turned = if (isMove) {
                    // A negative delta means the finger went left, or up in SCROLL. Down at x 500
                    // and up at x 300 gives -200, which is below -slop, so the next page shows. A
                    // move whose net delta stays within the slop turns nothing and is not treated
                    // as a tap.
                    val delta = if (loader.pageMode == PageMode.SCROLL) event.y - downY else event.x - downX
                    when {
                        delta < -touchSlop -> loader.next()
                        delta > touchSlop -> loader.prev()
                        else -> false
                    }
                } else {
                    when {
                        // Taps split the width into thirds: at 1080 pixels, x below 360 goes back,
                        // x above 720 goes forward, and the rest goes to onTouch.
                        event.x < width / 3f -> loader.prev()
                        event.x > width * 2 / 3f -> loader.next()
                        else -> {
                            listener?.onTouch()
                            false
                        }
                    }
                }
                // next and prev return whether they turned, so a call that turns nothing doesn't
                // notify the listener.
                if (turned) listener?.onPageChange()
            }
            // A cancelled gesture clears tracking, so a stray later up can't turn a page.
            MotionEvent.ACTION_CANCEL -> tracking = false
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val loader = pageLoader ?: return super.onKeyDown(keyCode, event)
        // Forward keys call next and backward keys call prev. A handled key returns true even when
        // no page turns, which consumes it; any other key goes to super.
        val turned = when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_SPACE -> loader.next()
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_PAGE_UP -> loader.prev()
            else -> return super.onKeyDown(keyCode, event)
        }
        if (turned) touchListener?.onPageChange()
        return true
    }
}
