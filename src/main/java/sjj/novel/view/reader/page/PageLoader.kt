/*
 * Paginates the current chapter's text and draws it. The book is set with setMCollBook, the
 * chapter list is opened with refreshChapterList, and the view size arrives through
 * prepareDisplay. openCurChapter does its work only once both the list and the size are ready. It
 * then marks the chapter locked, or loading (asking the subclass for text), or paginates it
 * through ChapterPageCache. next and prev move within curPages or jump chapters, and each position
 * change rewrites the record and notifies the listener. draw renders either the page or a status
 * message, plus the header and footer.
 */
package sjj.novel.view.reader.page

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import sjj.novel.view.reader.bean.BookBean
import sjj.novel.view.reader.bean.BookRecordBean
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * 页面加载器：持有书籍目录与阅读位置，把当前章节的正文按字号、行距、段距和页边距分页，
 * 并把当前页绘制到 [PageView] 上。正文从哪里来由子类决定（[NetPageLoader]）。
 *
 * 使用顺序：closeBook → setMCollBook → (setBookRecord) → refreshChapterList。
 */
abstract class PageLoader {

    /**
     * 页面相关回调。
     */
    interface OnPageChangeListener {
        /**
         * 需要正文的章节（当前章及下一章）。正文填入 [TxtChapter] 后调用 [openChapter] 或
         * [preLoadNextChapter]。
         */
        fun requestChapters(requestChapters: MutableList<TxtChapter>)

        /**
         * 阅读位置（章节、页码）变化。
         */
        fun onBookRecordChange(bean: BookRecordBean)

        /**
         * 打开了未解锁的章节。
         */
        fun onNeedUnlocked(txtChapter: TxtChapter)
    }

    /**
     * LAST_PAGE is an oversized page index. openCurChapter clamps it to the chapter's last page,
     * and updateRecord stores 0 in its place while no pages exist.
     */
    companion object {
        // 正在加载正文
        const val STATUS_LOADING = 1

        // 分页完成，可以阅读
        const val STATUS_FINISH = 2

        // 正文加载失败
        const val STATUS_ERROR = 3

        // 正文为空或目录为空
        const val STATUS_EMPTY = 4

        // 章节未解锁
        const val STATUS_LOCKED = 5

        // 打开章节时定位到最后一页（从下一章往回翻）
        private const val LAST_PAGE = Int.MAX_VALUE

        // 段落缩进
        private const val INDENT = "\u3000\u3000"
    }

    /**
     * Set by attach. State changes call drawCurPage through it, and a null view is tolerated.
     */
    private var pageView: PageView? = null
    protected var pageChangeListener: OnPageChangeListener? = null

    // 当前书籍
    private var collBook: BookBean? = null

    /**
     * 目录。
     */
    val chapterCategory: List<TxtChapter>?
        get() = collBook?.bookChapterList

    /**
     * 阅读记录，随翻页更新。
     */
    var record: BookRecordBean? = null
        /**
         * Replaced by setMCollBook for another book and by setBookRecord, and created by
         * updateRecord when missing; closeBook keeps it.
         */
        private set

    /**
     * 当前章节在目录中的位置。
     */
    var chapterPos = 0
        /**
         * May exceed the list until openCurChapter clamps it into range.
         */
        private set

    /**
     * 当前状态：[STATUS_LOADING]、[STATUS_FINISH]、[STATUS_ERROR]、[STATUS_EMPTY]、[STATUS_LOCKED]。
     */
    var pageStatus = STATUS_LOADING
        /**
         * Starts as LOADING and goes back to it on closeBook.
         */
        private set

    /**
     * 当前章节是否已打开（已分页或确认为空）。
     */
    var isChapterOpen = false
        private set

    /**
     * 翻页方式，由 [PageView] 处理手势时读取。
     */
    var pageMode: PageMode = PageMode.COVER

    /**
     * 页面样式，设置后重绘当前页。
     */
    var pageStyle: CustomPageStyle = CustomPageStyle(CustomPageStyleInfo())
        set(value) {
            // Colors are copied into the paints first, so the redraw already uses them.
            field = value
            applyStyle()
            pageView?.drawCurPage()
        }

    // 目录是否就绪（refreshChapterList 之后）
    private var isChapterListPrepare = false

    // 视图尺寸是否已知
    private var isPrepareDisplay = false

    /**
     * Both are non-null together only after a chapter paginates to at least one page.
     * openCurChapter and closeBook clear both.
     */
    private var curPages: List<TxtPage>? = null
    private var curPage: TxtPage? = null

    // 当前页码；章节未分页时为打开后要显示的页码
    private var pagePos = 0

    // 电量（百分比），由 PageView 更新
    private var batteryLevel = 100

    /**
     * Uses system density, not the view's context. For example, a margin of 15 at density 2
     * becomes 30 px.
     */
    private val density = Resources.getSystem().displayMetrics.density
    private var displayWidth = 0
    private var displayHeight = 0
    private var marginWidth = (15 * density).roundToInt()
    private var marginHeight = (28 * density).roundToInt()
    private var visibleWidth = 0
    private var visibleHeight = 0

    /**
     * The default of 16 at density 3 gives 48 px body text.
     */
    private var textSize = (16 * density).roundToInt()
    private var titleSize = 0
    private var lineSpacing = 1f

    // 行间距、段落间距
    private var textInterval = 0
    private var textPara = 0
    private var titleInterval = 0
    private var titlePara = 0
    /**
     * Recomputed on each read: 12 scaled by density, capped at 60% of the vertical margin and at
     * least 1. For example, at density 3 the margin is 84, the cap is 50, and the size is 36.
     */
    private val tipSize get() = minOf((12 * density).roundToInt(), (marginHeight * 0.6f).roundToInt()).coerceAtLeast(1)

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    private val tipPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val batteryPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The paints need sizes and colors before any pagination or drawing.
     */
    init {
        updateTextMetrics()
        applyStyle()
    }

    // ---------------------------------------------------------------- 由子类实现

    /**
     * 章节是否已有正文。
     */
    protected abstract fun hasChapterData(chapter: TxtChapter): Boolean

    /**
     * 请求当前章及下一章中缺少的正文。
     */
    protected abstract fun loadChapters()

    // ---------------------------------------------------------------- 设置

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        pageChangeListener = listener
    }

    internal fun attach(view: PageView) {
        pageView = view
    }

    /**
     * 页边距（像素）：[marginWidth] 左右，[marginHeight] 上下；页眉页脚画在上下边距内。
     */
    fun setPadding(marginWidth: Int, marginHeight: Int) {
        this.marginWidth = marginWidth
        this.marginHeight = marginHeight
        // The visible area shrinks by twice each margin. The tip size depends on marginHeight, so
        // it is refreshed here as well.
        updateVisibleSize()
        tipPaint.textSize = tipSize.toFloat()
        // Repaginates with the new size; this does nothing until the list and the view are both
        // ready.
        reloadPages()
    }

    /**
     * 正文字号（像素）与行距倍数；标题字号随正文变化。
     */
    fun setTextSize(textSize: Int, lineSpacing: Float) {
        this.textSize = textSize
        this.lineSpacing = lineSpacing
        updateTextMetrics()
        reloadPages()
    }

    private fun updateTextMetrics() {
        // For example, textSize 48 with lineSpacing 1.5 gives titleSize 58, textInterval 36,
        // textPara 72, titleInterval 29 and titlePara 58.
        titleSize = (textSize * 1.2f).roundToInt()
        textInterval = (textSize * lineSpacing / 2).roundToInt()
        textPara = (textSize * lineSpacing).roundToInt()
        titleInterval = titleSize / 2
        titlePara = titleSize
        textPaint.textSize = textSize.toFloat()
        titlePaint.textSize = titleSize.toFloat()
        tipPaint.textSize = tipSize.toFloat()
    }

    private fun updateVisibleSize() {
        // Clamped at 0, so a margin wider than the view gives an empty area rather than a negative
        // one.
        visibleWidth = (displayWidth - marginWidth * 2).coerceAtLeast(0)
        visibleHeight = (displayHeight - marginHeight * 2).coerceAtLeast(0)
    }

    private fun applyStyle() {
        val info = pageStyle.info
        textPaint.color = info.chapterContentColor
        titlePaint.color = info.chapterTitleColor
        tipPaint.color = info.labelColor
        batteryPaint.color = info.labelColor
    }

    /**
     * 视图尺寸确定或变化（PageView.onSizeChanged）。
     */
    internal fun prepareDisplay(width: Int, height: Int) {
        displayWidth = width
        displayHeight = height
        updateVisibleSize()
        // The first size opens the chapter that refreshChapterList may have deferred; later sizes
        // only repaginate.
        if (!isPrepareDisplay) {
            isPrepareDisplay = true
            openCurChapter()
        } else {
            reloadPages()
        }
    }

    /**
     * A battery change redraws the current page at once.
     */
    internal fun updateBattery(level: Int) {
        batteryLevel = level
        pageView?.drawCurPage()
    }

    // ---------------------------------------------------------------- 书籍与记录

    /**
     * 设置要阅读的书籍。阅读记录属于别的书时换成本书第一章的记录。
     */
    fun setMCollBook(book: BookBean) {
        collBook = book
        val current = record
        // Keeps the record when the book id matches, so reopening the same book resumes. Otherwise
        // a new record starts at chapter 0, page 0.
        if (current == null || current.bookId != book.id) {
            record = BookRecordBean().apply { bookId = book.id }
        }
    }

    /**
     * 关闭当前书籍；阅读记录保留，供同一本书再次打开时定位。
     */
    fun closeBook() {
        // chapterPos and pagePos are left as they are; refreshChapterList reloads them from the
        // record.
        isChapterListPrepare = false
        collBook = null
        curPages = null
        curPage = null
        pageStatus = STATUS_LOADING
        isChapterOpen = false
        pageView?.drawCurPage()
    }

    /**
     * 目录已就绪：按阅读记录打开章节。
     */
    fun refreshChapterList() {
        // Without a book nothing opens, and isChapterListPrepare stays false.
        if (collBook == null) return
        isChapterListPrepare = true
        // Positions are copied without range checks; openCurChapter clamps them.
        record?.let {
            chapterPos = it.chapter
            pagePos = it.pagePos
        }
        openCurChapter()
    }

    /**
     * 跳到记录的位置；目录未就绪时在 refreshChapterList 时生效。
     */
    fun setBookRecord(record: BookRecordBean) {
        this.record = record
        // Negative values become 0 here; the upper bound is applied when the chapter opens.
        chapterPos = record.chapter.coerceAtLeast(0)
        pagePos = record.pagePos.coerceAtLeast(0)
        if (isChapterListPrepare) {
            openCurChapter()
        }
    }

    // ---------------------------------------------------------------- 章节

    /**
     * 正文请求返回后重新打开当前章节；正文仍为空则显示加载失败。
     */
    fun openChapter() {
        // With afterRequest set, text that is still missing shows ERROR instead of triggering
        // another request, so a failed fetch does not loop.
        openCurChapter(afterRequest = true)
    }

    /**
     * 当前章节的正文变化或排版变化后重新分页，保持页码。
     */
    fun reloadPages() {
        if (!isChapterListPrepare || !isPrepareDisplay) return
        val chapter = chapterCategory?.getOrNull(chapterPos)
        // A loading chapter whose text has arrived falls through and opens, and so do ERROR, EMPTY
        // and FINISH chapters.
        if (pageStatus == STATUS_LOCKED || (pageStatus == STATUS_LOADING && (chapter == null || !hasChapterData(chapter)))) {
            // 正文仍在加载，或章节未解锁（不再重复提示解锁）
            pageView?.drawCurPage()
            return
        }
        openCurChapter()
    }

    /**
     * 预先分页下一章（结果进入 [ChapterPageCache]）。
     */
    fun preLoadNextChapter() {
        val next = chapterCategory?.getOrNull(chapterPos + 1) ?: return
        // Layout needs the view size, and locked or textless chapters are skipped.
        if (!isPrepareDisplay || !next.unlocked || !hasChapterData(next)) return
        // The returned pages are discarded here; the cache entry is what counts. A later open of
        // that chapter with the same layout hits it.
        loadPageList(next)
    }

    /**
     * Chapter jumps open at page 0; only prev opens a chapter at its last page.
     */
    fun skipPreChapter(): Boolean = skipChapter(chapterPos - 1, 0)

    fun skipNextChapter(): Boolean = skipChapter(chapterPos + 1, 0)

    fun skipToChapter(pos: Int): Boolean = skipChapter(pos, 0)

    private fun skipChapter(pos: Int, page: Int): Boolean {
        val chapters = chapterCategory ?: return false
        // An out-of-range position returns false and leaves the position unchanged; next and prev
        // report this as no further page.
        if (!isChapterListPrepare || pos !in chapters.indices) return false
        chapterPos = pos
        pagePos = page
        openCurChapter()
        return true
    }

    private fun openCurChapter(afterRequest: Boolean = false) {
        val chapters = chapterCategory
        if (!isChapterListPrepare || chapters == null) return
        // Cleared before any branch, so a locked, loading or empty chapter never shows the
        // previous chapter's pages.
        curPages = null
        curPage = null
        isChapterOpen = false
        if (chapters.isEmpty()) {
            pageStatus = STATUS_EMPTY
            pageView?.drawCurPage()
            return
        }
        // Clamps positions that come from records or skips. For example, chapter 40 in a
        // 30-chapter list opens chapter 29.
        chapterPos = chapterPos.coerceIn(0, chapters.lastIndex)
        // 尺寸确定后由 prepareDisplay 打开
        if (!isPrepareDisplay) return

        val chapter = chapters[chapterPos]
        when {
            !chapter.unlocked -> pageStatus = STATUS_LOCKED
            !hasChapterData(chapter) -> {
                // After a request, missing text is an error; otherwise the chapter is marked
                // loading and the subclass is asked for text.
                if (afterRequest) {
                    pageStatus = STATUS_ERROR
                } else {
                    pageStatus = STATUS_LOADING
                    loadChapters()
                }
            }
            else -> {
                // Served from ChapterPageCache when the layout key matches.
                val pages = loadPageList(chapter)
                if (pages.isEmpty()) {
                    pageStatus = STATUS_EMPTY
                } else {
                    pageStatus = STATUS_FINISH
                    // LAST_PAGE from prev becomes the last index here, and a saved page beyond the
                    // chapter's length is clamped the same way.
                    pagePos = pagePos.coerceIn(0, pages.lastIndex)
                    curPages = pages
                    curPage = pages[pagePos]
                }
                // Also set for an empty chapter, which counts as opened.
                isChapterOpen = true
                // 请求下一章正文，已有正文则预先分页
                loadChapters()
                preLoadNextChapter()
            }
        }
        Timber.d("openChapter pos=$chapterPos status=$pageStatus page=$pagePos")
        // Runs for every outcome, so the listener also hears about locked and loading positions.
        updateRecord()
        if (pageStatus == STATUS_LOCKED) {
            // Sent on each open of a locked chapter; reloadPages avoids reopening it.
            pageChangeListener?.onNeedUnlocked(chapter)
        }
        pageView?.drawCurPage()
    }

    // ---------------------------------------------------------------- 翻页（由 PageView 调用）

    /**
     * 下一页；本章最后一页（或本章无法阅读）时打开下一章第一页。没有下一页时返回 false。
     */
    internal fun next(): Boolean {
        if (!isChapterListPrepare) return false
        val pages = curPages
        val page = curPage
        // Stays in the chapter while a later page exists. Otherwise it moves to the next chapter,
        // including when the current one is loading, locked or empty.
        if (pageStatus == STATUS_FINISH && pages != null && page != null && page.position < pages.lastIndex) {
            setCurPage(pages[page.position + 1])
            return true
        }
        return skipChapter(chapterPos + 1, 0)
    }

    /**
     * 上一页；本章第一页（或本章无法阅读）时打开上一章最后一页。没有上一页时返回 false。
     */
    internal fun prev(): Boolean {
        if (!isChapterListPrepare) return false
        val pages = curPages
        val page = curPage
        if (pageStatus == STATUS_FINISH && pages != null && page != null && page.position > 0) {
            setCurPage(pages[page.position - 1])
            return true
        }
        // LAST_PAGE makes the previous chapter open at its last page once it is paginated.
        return skipChapter(chapterPos - 1, LAST_PAGE)
    }

    private fun setCurPage(page: TxtPage) {
        curPage = page
        pagePos = page.position
        updateRecord()
        pageView?.drawCurPage()
    }

    private fun updateRecord() {
        val book = collBook ?: return
        // Creates a record if none exists yet.
        val r = record ?: BookRecordBean().also { record = it }
        val page = curPage
        val pages = curPages
        r.bookId = book.id
        r.chapter = chapterPos
        r.chapterId = chapterCategory?.getOrNull(chapterPos)?.chapterId
        // Without pages the pending pagePos is stored, except LAST_PAGE, which is saved as 0 so
        // the marker never reaches the listener.
        r.pagePos = page?.position ?: if (pagePos == LAST_PAGE) 0 else pagePos
        // True only when the shown page is the chapter's last; false while nothing is paginated.
        r.isEnd = page != null && pages != null && page.position == pages.lastIndex
        pageChangeListener?.onBookRecordChange(r)
    }

    // ---------------------------------------------------------------- 分页

    /**
     * 章节分页：先取 [ChapterPageCache]，没有则按当前排版分页并放入缓存。
     * 正文没有非空段落时返回空列表。
     */
    fun loadPageList(chapter: TxtChapter): List<TxtPage> {
        val title = chapter.title.orEmpty()
        val content = chapter.content.orEmpty()
        // The key covers everything the layout depends on: book, text length and hash, visible
        // size, and all sizes and gaps (lineSpacing enters through the gaps). A change to any of
        // them gives a new key and a cache miss. Colors are left out because they do not affect
        // the layout.
        val key = listOf(
            collBook?.id, title, content.length, content.hashCode(), visibleWidth, visibleHeight,
            textSize, titleSize, textInterval, textPara, titleInterval, titlePara
        ).joinToString("|")
        // The cache is indexed by chapter.chapterIndex, not by chapterPos.
        ChapterPageCache.get(chapter.chapterIndex, key)?.let { return it }
        val pages = paginate(title, content)
        ChapterPageCache.put(chapter.chapterIndex, key, pages)
        return pages
    }

    /**
     * 标题一段在首页开头，正文每段加两个全角空格缩进。一行的高度是字号加行间距，段落最后一行
     * 加段间距；剩余高度放不下下一行时换页。每行的字数由画笔测量，不超过可见宽度。
     */
    private fun paginate(title: String, content: String): List<TxtPage> {
        // Splits on newlines, trims ordinary and full-width spaces, drops empty lines, and
        // prefixes each paragraph with two full-width spaces. For example, "  abc\n\n def" becomes
        // two indented paragraphs.
        val paragraphs = content.split('\n')
            .map { it.trim { c -> c.isWhitespace() || c == '\u3000' } }
            .filter { it.isNotEmpty() }
            .map { INDENT + it }
        // No body text gives an empty list even when there is a title, and openCurChapter then
        // shows EMPTY.
        if (paragraphs.isEmpty()) return emptyList()

        val pages = ArrayList<TxtPage>()
        val lines = ArrayList<String>()
        var titleLines = 0
        // Height still free on the page being filled.
        var rHeight = visibleHeight
        // The title is laid out as the first paragraph, using the title paint and title sizes.
        val all = if (title.isNotBlank()) listOf(title.trim()) + paragraphs else paragraphs
        val hasTitle = title.isNotBlank()

        for ((index, paragraph) in all.withIndex()) {
            val isTitle = hasTitle && index == 0
            val paint = if (isTitle) titlePaint else textPaint
            val lineHeight = if (isTitle) titleSize else textSize
            var para = paragraph
            while (para.isNotEmpty()) {
                // A new page starts only when the next line does not fit and the page already
                // holds lines, so a line taller than the area still gets a page of its own.
                if (rHeight < lineHeight && lines.isNotEmpty()) {
                    // pages.size is the index the new page will have. lines is copied because it
                    // is cleared next.
                    pages.add(TxtPage(pages.size, title, titleLines, ArrayList(lines)))
                    lines.clear()
                    titleLines = 0
                    rHeight = visibleHeight
                }
                // count is at least 1, so each pass consumes text and the loop ends.
                val count = breakLine(paint, para, visibleWidth.toFloat())
                val last = count == para.length
                // The last line of a paragraph carries a trailing newline, which drawContent reads
                // to apply the paragraph gap.
                lines.add(if (last) para + "\n" else para.substring(0, count))
                // titleLines counts title lines on this page only. Each line then costs its size
                // plus a gap; for example, body size 48 with gaps 36 and 72 costs 84 for an inner
                // line and 120 for a paragraph's last line.
                if (isTitle) titleLines++
                rHeight -= lineHeight + when {
                    isTitle && last -> titlePara
                    isTitle -> titleInterval
                    last -> textPara
                    else -> textInterval
                }
                para = para.substring(count)
            }
        }
        // Leftover lines form the final page.
        if (lines.isNotEmpty()) {
            pages.add(TxtPage(pages.size, title, titleLines, ArrayList(lines)))
        }
        return pages
    }

    /**
     * 能放进 [width] 的最多字符数（至少 1 个，不拆开代理对）。
     */
    private fun breakLine(paint: Paint, text: String, width: Float): Int {
        // If the whole text fits, no search is needed.
        if (paint.measureText(text, 0, text.length) <= width) return text.length
        // The search starts at 1, so even a first character wider than the area is placed alone,
        // which keeps paginate moving.
        var low = 1
        var high = text.length
        // Binary search for the longest prefix that fits; mid rounds up so the loop always
        // narrows. For example, with 10 characters of which 6 fit: mid 6 fits, mid 8 fails, mid 7
        // fails, result 6.
        while (low < high) {
            val mid = (low + high + 1) / 2
            if (paint.measureText(text, 0, mid) <= width) low = mid else high = mid - 1
        }
        // If the cut falls just after a high surrogate, it moves back one character so the pair
        // stays on the same line.
        if (low < text.length && low > 1 && Character.isHighSurrogate(text[low - 1])) low--
        return low
    }

    // ---------------------------------------------------------------- 绘制（由 PageView.onDraw 调用）

    internal fun draw(canvas: Canvas) {
        // The background is painted first, even while the size is unknown.
        canvas.drawColor(pageStyle.info.backgroundColor)
        if (displayWidth <= 0 || displayHeight <= 0) return
        drawTips(canvas)
        val page = curPage
        if (pageStatus == STATUS_FINISH && page != null) {
            drawContent(canvas, page)
        } else {
            // Any state other than a finished page shows a message in the body paint instead.
            val tip = when (pageStatus) {
                STATUS_LOADING -> "正在拼命加载中..."
                STATUS_ERROR -> "加载失败"
                STATUS_EMPTY -> "文章内容为空"
                STATUS_LOCKED -> "本章需解锁后阅读"
                else -> ""
            }
            // Centered horizontally, with the baseline at half the view height.
            val x = (displayWidth - textPaint.measureText(tip)) / 2
            canvas.drawText(tip, x, displayHeight / 2f, textPaint)
        }
    }

    private fun drawContent(canvas: Canvas, page: TxtPage) {
        // Each baseline sits one font size below the running top, and top then advances by the
        // same size and gap that paginate used, so drawing matches pagination.
        var top = marginHeight.toFloat()
        for ((i, line) in page.lines.withIndex()) {
            val isTitle = i < page.titleLines
            val last = line.endsWith("\n")
            val size = if (isTitle) titleSize else textSize
            canvas.drawText(line.removeSuffix("\n"), marginWidth.toFloat(), top + size, if (isTitle) titlePaint else textPaint)
            top += size + when {
                isTitle && last -> titlePara
                isTitle -> titleInterval
                last -> textPara
                else -> textInterval
            }
        }
    }

    /**
     * 页眉：章节名；页脚：页码进度、时间、电量。
     */
    private fun drawTips(canvas: Canvas) {
        val size = tipSize.toFloat()
        // The header baseline centers a tip-size line inside the top margin, and the footer
        // mirrors it in the bottom margin. For example, margin 84 and size 36 give 60 from the top
        // and 24 from the bottom.
        val headerBaseline = (marginHeight + size) / 2
        val footerBaseline = displayHeight - (marginHeight - size) / 2
        val left = marginWidth.toFloat()
        val right = (displayWidth - marginWidth).toFloat()

        chapterCategory?.getOrNull(chapterPos)?.title?.let { title ->
            val count = breakLine(tipPaint, title, visibleWidth.toFloat())
            canvas.drawText(title, 0, count, left, headerBaseline, tipPaint)
        }
        val pages = curPages
        val page = curPage
        if (pageStatus == STATUS_FINISH && pages != null && page != null) {
            // One-based progress, drawn only when the chapter is paginated.
            canvas.drawText("${page.position + 1}/${pages.size}", left, footerBaseline, tipPaint)
        }

        // 电池：外框、正极、按电量填充
        val batteryHeight = size * 0.8f
        // The battery is twice as wide as it is tall, with a head one fifth of its height. It is
        // right-aligned to the text edge, with its bottom on the footer baseline.
        val batteryWidth = batteryHeight * 2
        val headWidth = batteryHeight / 5
        val bottom = footerBaseline
        val outer = RectF(right - headWidth - batteryWidth, bottom - batteryHeight, right - headWidth, bottom)
        batteryPaint.style = Paint.Style.STROKE
        // The outline is one density unit thick.
        batteryPaint.strokeWidth = density
        canvas.drawRect(outer, batteryPaint)
        batteryPaint.style = Paint.Style.FILL
        canvas.drawRect(right - headWidth, bottom - batteryHeight * 0.7f, right, bottom - batteryHeight * 0.3f, batteryPaint)
        val inset = density * 2
        // The fill width scales with the level clamped to 0..100. For example, an inner width of
        // 60 at 50% fills 30.
        val fill = (outer.width() - inset * 2) * batteryLevel.coerceIn(0, 100) / 100f
        canvas.drawRect(outer.left + inset, outer.top + inset, outer.left + inset + fill, outer.bottom - inset, batteryPaint)

        // Formatted on each draw, so the clock changes only when the page is redrawn.
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        // Placed left of the battery with a gap of half the tip size.
        val timeX = outer.left - size / 2 - tipPaint.measureText(time)
        canvas.drawText(time, timeX, footerBaseline, tipPaint)
    }
}
